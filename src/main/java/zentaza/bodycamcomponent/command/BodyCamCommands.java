/*
 * Builds an admin command tree rooted at "bodycam", plus a standalone "teams" command, whenever
 * commands are registered. The whole "bodycam" tree sits behind one requires predicate, so every
 * subcommand inherits it. Most settings branches follow one pattern: refuse while
 * GameManager.isRunning() is true, load the GameSettings for the server, change one field, call
 * m_77762_ on it, and reply through ok. The region branches also need a Region from Selections for
 * the executing player. The game-flow and loadout branches hand off to GameManager, TeamBalancer
 * and LoadoutManager, and turn their null-or-error strings or booleans into the 1 or 0 results of
 * ok and fail.
 */
package zentaza.bodycamcomponent.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.game.DominationManager;
import zentaza.bodycamcomponent.game.GameManager;
import zentaza.bodycamcomponent.game.GameMode;
import zentaza.bodycamcomponent.game.GameSettings;
import zentaza.bodycamcomponent.game.Region;
import zentaza.bodycamcomponent.game.Selections;
import zentaza.bodycamcomponent.game.TeamBalancer;
import zentaza.bodycamcomponent.loadout.LoadoutManager;
import zentaza.bodycamcomponent.registry.ModItems;

@Mod.EventBusSubscriber(modid = "bodycamcomponent")
public final class BodyCamCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        // The requires predicate is attached to the root node, and Brigadier reaches each child
        // only through its parent, so one check guards every subcommand below.
        e.getDispatcher().register(Commands.m_82127_("bodycam")
                .requires(src -> src.m_6761_(2))

                // 구역 지정 도구 지급
                .then(Commands.m_82127_("wand")
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // A new REGION_WAND ItemStack is built on each execution, so running
                            // the command again produces another stack rather than reusing one.
                            p.m_150109_().m_36054_(new ItemStack(ModItems.REGION_WAND.get()));
                            return ok(ctx, "\uad6c\uc5ed \uc9c0\uc815 \ub3c4\uad6c\ub97c \uc9c0\uae09\ud588\uc2b5\ub2c8\ub2e4. \uc88c\ud074\ub9ad: \uc9c0\uc810 1, \uc6b0\ud074\ub9ad: \uc9c0\uc810 2");
                        }))

                // 필드 설정
                .then(Commands.m_82127_("field")
                        .then(Commands.m_82127_("set")
                                .executes(ctx -> {
                                    // The running check comes before the selection or settings are
                                    // read, so nothing is touched mid-match; the same guard opens
                                    // most settings branches and setMode.
                                    if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                    // A null Region from Selections.get counts as no selection and
                                    // is rejected before GameSettings is loaded.
                                    Region r = Selections.get(ctx.getSource().m_81375_());
                                    if (r == null) return fail(ctx, "\ub3c4\uad6c\ub85c \ub450 \uc9c0\uc810\uc744 \uba3c\uc800 \uc9c0\uc815\ud558\uc138\uc694.");
                                    GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                    // s.field is replaced outright, and m_77762_ follows every
                                    // GameSettings mutation in this class, so any new settings
                                    // branch should call it too after changing a field.
                                    s.field = r;
                                    s.m_77762_();
                                    return ok(ctx, "\uac1c\uc778\uc804 \ud544\ub4dc \uc9c0\uc815: " + r.describe());
                                })))

                // 팀 스폰 구역
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("team", TeamArgument.m_112088_())
                                        .executes(ctx -> {
                                            if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            // The team argument is resolved before the selection
                                            // check, so an unknown team name makes TeamArgument
                                            // throw a syntax error before this executor reports
                                            // anything.
                                            PlayerTeam team = TeamArgument.m_112091_(ctx, "team");
                                            Region r = Selections.get(ctx.getSource().m_81375_());
                                            if (r == null) return fail(ctx, "\ub3c4\uad6c\ub85c \ub450 \uc9c0\uc810\uc744 \uba3c\uc800 \uc9c0\uc815\ud558\uc138\uc694.");
                                            GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                            // teamSpawns is keyed by the team's m_5758_ value, so
                                            // setting it again for the same team replaces the
                                            // earlier Region instead of adding a second one.
                                            s.teamSpawns.put(team.m_5758_(), r);
                                            s.m_77762_();
                                            return ok(ctx, "'" + team.m_5758_() + "' \ud300 \uc2a4\ud3f0 \ubc94\uc704 \uc9c0\uc815: " + r.describe());
                                        })))
                        .then(Commands.m_82127_("clear")
                                .then(Commands.m_82129_("team", TeamArgument.m_112088_())
                                        .executes(ctx -> {
                                            if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            PlayerTeam team = TeamArgument.m_112091_(ctx, "team");
                                            GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                            // A null result from remove means no entry existed for
                                            // that key; the failure returns early, so m_77762_ is
                                            // skipped when nothing changed.
                                            if (s.teamSpawns.remove(team.m_5758_()) == null)
                                                return fail(ctx, "\uc9c0\uc815\ub41c \uc2a4\ud3f0 \ubc94\uc704\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            s.m_77762_();
                                            return ok(ctx, "'" + team.m_5758_() + "' \ud300 \uc2a4\ud3f0 \ubc94\uc704\ub97c \uc0ad\uc81c\ud588\uc2b5\ub2c8\ub2e4.");
                                        }))))

                // 팀 편성 (자동 생성 + 한글명)
                .then(Commands.m_82127_("team")
                        .then(Commands.m_82127_("setup").executes(ctx -> {
                            Scoreboard sb = ctx.getSource().m_81377_().m_129896_();
                            // Both teams go through setupTeam on every run, so the command can be
                            // repeated to reassert colour and display names on teams that already
                            // exist.
                            setupTeam(sb, "blue", "\ucf00\uc2a4\ud2b8\ub810",
                                    ChatFormatting.BLUE);
                            setupTeam(sb, "red", "\ubcfc\ucf54\ud504",
                                    ChatFormatting.RED);
                            return ok(ctx, "\ucf00\uc2a4\ud2b8\ub810(blue), \ubcfc\ucf54\ud504(red) \ud300\uc744 \uc124\uc815\ud588\uc2b5\ub2c8\ub2e4. \ubc30\uc815: /teams \ub610\ub294 /bodycam team auto");
                        }))
                        .then(Commands.m_82127_("auto").executes(ctx -> {
                            // autoApply signals failure with a non-null message; on success it
                            // returns null and this branch sends no reply of its own.
                            String err = TeamBalancer.autoApply(ctx.getSource().m_81377_());
                            return err == null ? 1 : fail(ctx, err);
                        }))
                        .then(Commands.m_82127_("menu").executes(ctx -> {
                            // Opening the menu has no running-match guard, and the branch always
                            // returns 1.
                            TeamBalancer.open(ctx.getSource().m_81375_());
                            return 1;
                        })))

                // 모드
                .then(Commands.m_82127_("mode")
                        .then(Commands.m_82127_("tdm").executes(ctx -> setMode(ctx, GameMode.TDM)))
                        .then(Commands.m_82127_("ffa").executes(ctx -> setMode(ctx, GameMode.FFA)))
                        .then(Commands.m_82127_("dom").executes(ctx -> setMode(ctx, GameMode.DOM))))

                // 목표 킬 수
                .then(Commands.m_82127_("target")
                        .then(Commands.m_82129_("kills", IntegerArgumentType.integer(1, 1000))
                                .executes(ctx -> {
                                    if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                    int kills = IntegerArgumentType.getInteger(ctx, "kills");
                                    GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                    s.targetKills = kills;
                                    s.m_77762_();
                                    return ok(ctx, "\ubaa9\ud45c \ud0ac \uc218: " + kills);
                                })))

                // 리스폰 대기 시간
                .then(Commands.m_82127_("respawn")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 300))
                                .executes(ctx -> {
                                    // This branch writes BodyCamConfig instead of GameSettings and
                                    // has no running-match guard; set stages the value and save
                                    // writes the config, so the delay persists across restarts.
                                    int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                                    BodyCamConfig.RESPAWN_DELAY.set(sec);
                                    BodyCamConfig.RESPAWN_DELAY.save();
                                    return ok(ctx, "\ub9ac\uc2a4\ud3f0 \ub300\uae30 \uc2dc\uac04: " + sec
                                            + "\ucd08 (\ub2e4\uc74c \uacbd\uae30\ubd80\ud130 \uc801\uc6a9)");
                                })))

                // 점령 지점
                .then(Commands.m_82127_("point")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            // The name is upper-cased before both the duplicate
                                            // check and storage, so "a" and "A" address the same
                                            // point; word() limits the argument to one unquoted
                                            // word.
                                            String name = StringArgumentType.getString(ctx, "name").toUpperCase();
                                            GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                            // The MAX_POINTS cap is checked before the
                                            // duplicate-name check, and both run before anything is
                                            // added, so a rejected add leaves the list and m_77762_
                                            // untouched.
                                            if (s.points.size() >= DominationManager.MAX_POINTS) return fail(ctx, "\uac70\uc810\uc740 \ucd5c\ub300 5\uac1c\uae4c\uc9c0 \ub9cc\ub4e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.");
                                            if (s.points.stream().anyMatch(pt -> pt.name().equals(name)))
                                                return fail(ctx, "\uc774\ubbf8 \uc788\ub294 \uac70\uc810 \uc774\ub984\uc785\ub2c8\ub2e4.");
                                            // The center and the second CapturePoint component
                                            // both come from the executing player p, so the point
                                            // is placed wherever the command is run.
                                            BlockPos center = p.m_20183_().m_7495_();
                                            s.points.add(new GameSettings.CapturePoint(
                                                    name, p.m_9236_().m_46472_(), center));
                                            s.m_77762_();
                                            return ok(ctx, "\uac70\uc810 " + name + " \ucd94\uac00: (" + center.m_123341_() + ", "
                                                    + center.m_123342_() + ", " + center.m_123343_() + ")");
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            String name = StringArgumentType.getString(ctx, "name").toUpperCase();
                                            GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                            // removeIf deletes every entry with the upper-cased
                                            // name and returns false only when none matched, which
                                            // is the one case that skips m_77762_.
                                            if (!s.points.removeIf(pt -> pt.name().equals(name)))
                                                return fail(ctx, "\uadf8\ub7f0 \uac70\uc810\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                            s.m_77762_();
                                            return ok(ctx, "\uac70\uc810 " + name + " \uc0ad\uc81c");
                                        })))
                        .then(Commands.m_82127_("list").executes(ctx -> {
                            GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                            // An empty list is reported as success (1) with a notice, not as a
                            // failure.
                            if (s.points.isEmpty()) return ok(ctx, "\uac70\uc810\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                            StringBuilder sb = new StringBuilder("\uac70\uc810 \ubaa9\ub85d:");
                            // Points are printed in list order, which for entries made by add is
                            // the order they were added, one indented line per point.
                            for (GameSettings.CapturePoint pt : s.points) {
                                sb.append("\n  ").append(pt.name()).append(": (")
                                        .append(pt.center().m_123341_()).append(", ")
                                        .append(pt.center().m_123342_()).append(", ")
                                        .append(pt.center().m_123343_()).append(")");
                            }
                            return ok(ctx, sb.toString());
                        })))

                // 점령전 승리 점수
                .then(Commands.m_82127_("domtarget")
                        .then(Commands.m_82129_("score", IntegerArgumentType.integer(1, 10000))
                                .executes(ctx -> {
                                    if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                    int score = IntegerArgumentType.getInteger(ctx, "score");
                                    GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
                                    s.domTargetScore = score;
                                    s.m_77762_();
                                    return ok(ctx, "\uc810\ub839\uc804 \ubaa9\ud45c \uc810\uc218: " + score);
                                })))

                .then(Commands.m_82127_("start").executes(ctx -> {
                    // There is no running check here; GameManager.start does its own checks and
                    // returns null on success or a message that fail relays.
                    String err = GameManager.start(ctx.getSource().m_81377_());
                    return err == null ? 1 : fail(ctx, err);
                }))
                .then(Commands.m_82127_("stop").executes(ctx -> {
                    // A false result from stop is the only failure case and maps to a result of 0.
                    return GameManager.stop(ctx.getSource().m_81377_()) ? 1
                            : fail(ctx, "\uc9c4\ud589 \uc911\uc778 \uacbd\uae30\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }))

                // 강제 종료
                .then(Commands.m_82127_("end").executes(ctx -> {
                    // Without an argument, forceEnd receives a null winner; the nested "winner"
                    // branch passes the chosen team's m_5758_ value, the same key that teamSpawns
                    // uses.
                    return GameManager.forceEnd(ctx.getSource().m_81377_(), null)
                            ? 1 : fail(ctx, "\uc9c4\ud589 \uc911\uc778 \uacbd\uae30\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }).then(Commands.m_82129_("winner", TeamArgument.m_112088_()).executes(ctx ->
                        GameManager.forceEnd(ctx.getSource().m_81377_(),
                                TeamArgument.m_112091_(ctx, "winner").m_5758_()) ? 1
                                : fail(ctx, "\uc9c4\ud589 \uc911\uc778 \uacbd\uae30\uac00 \uc5c6\uc2b5\ub2c8\ub2e4."))))

                // 일시정지 / 재개
                .then(Commands.m_82127_("pause").executes(ctx -> {
                    // The reason text is handed to GameManager.pause, and a false result from it
                    // is reported through one shared failure message.
                    return GameManager.pause(ctx.getSource().m_81377_(),
                            "\uad00\ub9ac\uc790\uac00 \uacbd\uae30\ub97c \uc77c\uc2dc\uc815\uc9c0\ud588\uc2b5\ub2c8\ub2e4.") ? 1
                            : fail(ctx, "\uc9c4\ud589 \uc911\uc778 \uacbd\uae30\uac00 \uc5c6\uac70\ub098 \uc774\ubbf8 \uc77c\uc2dc\uc815\uc9c0 \uc0c1\ud0dc\uc785\ub2c8\ub2e4.");
                }))
                .then(Commands.m_82127_("resume").executes(ctx -> {
                    // Success and failure replies both come from this branch, chosen by the
                    // boolean that resume returns.
                    return GameManager.resume(ctx.getSource().m_81377_())
                            ? ok(ctx, "3\ucd08 \ub4a4 \uacbd\uae30\ub97c \uc7ac\uac1c\ud569\ub2c8\ub2e4.")
                            : fail(ctx, "\uc77c\uc2dc\uc815\uc9c0 \uc0c1\ud0dc\uac00 \uc544\ub2d9\ub2c8\ub2e4.");
                }))

                // 상태 확인
                .then(Commands.m_82127_("status")
                        .executes(ctx -> ok(ctx, GameManager.status(ctx.getSource().m_81377_()))))

                // 랜덤 장비 지급
                .then(Commands.m_82127_("loadout")
                        .then(Commands.m_82127_("on").executes(ctx -> {
                            // Toggling has no running-match guard and only calls setEnabled; how
                            // the flag is used is left to LoadoutManager.
                            LoadoutManager.setEnabled(true);
                            return ok(ctx, "\ub9ac\uc2a4\ud3f0 \uc2dc \ub79c\ub364 \uc9c0\uae09: \ucf1c\uc9d0");
                        }))
                        .then(Commands.m_82127_("off").executes(ctx -> {
                            LoadoutManager.setEnabled(false);
                            return ok(ctx, "\ub9ac\uc2a4\ud3f0 \uc2dc \ub79c\ub364 \uc9c0\uae09: \uaebc\uc9d0");
                        }))
                        .then(Commands.m_82127_("give").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            // The calls run in a fixed order: installOrGive needs both the
                            // attachments list from clearTargets and the guns list from
                            // giveRandomLoadout, guns is reused by autoInstallFromInventory, and
                            // refreshHeldGun runs last, after every inventory change.
                            List<ItemStack> attachments = LoadoutManager.clearTargets(p);
                            List<ItemStack> guns = LoadoutManager.giveRandomLoadout(p);
                            LoadoutManager.installOrGive(p, guns, attachments);
                            LoadoutManager.autoInstallFromInventory(p, guns);
                            LoadoutManager.refreshHeldGun(p);
                            return ok(ctx, "\ub79c\ub364 \uc7a5\ube44\ub97c \uc9c0\uae09\ud588\uc2b5\ub2c8\ub2e4.");
                        }))));

        // 팀 메뉴 단축키
        e.getDispatcher().register(Commands.m_82127_("teams")
                .executes(ctx -> {
                    // "teams" is its own root without the requires predicate used on "bodycam", so
                    // any source that can run commands reaches it; it only opens the TeamBalancer
                    // menu.
                    TeamBalancer.open(ctx.getSource().m_81375_());
                    return 1;
                }));
    }

    /**
     * Applies the same guard, mutate and m_77762_ steps as the other settings branches, then
     * replies with mode.label.
     */
    private static int setMode(CommandContext<CommandSourceStack> ctx, GameMode mode) {
        if (GameManager.isRunning()) return fail(ctx, "\uacbd\uae30 \uc911\uc5d0\ub294 \ubcc0\uacbd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
        GameSettings s = GameSettings.get(ctx.getSource().m_81377_());
        s.mode = mode;
        s.m_77762_();
        return ok(ctx, "\ubaa8\ub4dc: " + mode.label);
    }

    /** 없으면 만들고, 한글 이름·색상을 항상 맞춘다. */
    private static void setupTeam(Scoreboard sb, String id, String displayName, ChatFormatting color) {
        PlayerTeam t = sb.m_83489_(id);
        // The second call runs only when the first returns null; the four settings below then run
        // on every call, whether the team was found or just made.
        if (t == null) t = sb.m_83492_(id);
        t.m_83351_(color);
        // The display name is a literal Component styled with the same color passed to m_83351_,
        // so both use one color.
        t.m_83353_(Component.m_237113_(displayName).m_130940_(color));
        t.m_83355_(true);
        // Every team set up here gets Team.Visibility.NEVER and the true flag on each run,
        // overriding any earlier value.
        t.m_83346_(Team.Visibility.NEVER);
    }

    private static int ok(CommandContext<CommandSourceStack> ctx, String msg) {
        // msg is wrapped in a supplier lambda, so the Component is built only when that supplier
        // is called; true is passed for every success reply.
        ctx.getSource().m_288197_(() -> Component.m_237113_(msg), true);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String msg) {
        // Returning 0 tells Brigadier the command did not succeed, matching the 1 that ok returns
        // on success.
        ctx.getSource().m_81352_(Component.m_237113_(msg));
        return 0;
    }
}
