package zentaza.bodycamcomponent.game;

import com.tacz.guns.api.item.IGun;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.entity.CorpseEntity;
import zentaza.bodycamcomponent.loadout.LoadoutManager;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.OsdPacket;
import zentaza.bodycamcomponent.registry.ModEntities;
import zentaza.bodycamcomponent.util.MatchLog;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 작전의 전체 수명주기 총괄 — 세부 동작은 아래 매니저들에 위임한다.
 *
 * <ul>
 *   <li>{@link RespawnManager} — 리스폰 대기열·재배치</li>
 *   <li>{@link ScoreManager} — 공격/사망 기록·점수·처치 판정</li>
 *   <li>{@link RoleManager} — 특수역할 배정</li>
 *   <li>{@link DominationManager} — 점령전 거점·점수</li>
 *   <li>{@link PauseManager} — 일시 정지·시작 카운트다운</li>
 *   <li>{@link ReportManager} — 작전 소개와 결과 보고</li>
 *   <li>{@link zentaza.bodycamcomponent.loadout.LoadoutManager LoadoutManager} — 장비·총기</li>
 * </ul>
 *
 * {@link #tick(MinecraftServer)} 는 매 서버 틱에 호출된다.
 *
 * <p>각 기능은 {@link Safe#run} 으로 격리하고, 오류가 반복되면
 * {@link #abortOnError(MinecraftServer)} 가 작전을 중단하고 상태를 되돌린다.
 */
public final class GameManager {
    /**
     * Match state is static and lives for the whole server. Only start() sets running to true, and
     * reset() sets it back to false.
     */
    private GameManager() {}

    private static boolean running = false;
    private static GameMode mode = GameMode.TDM;
    /** 승리 목표 (DOM=점수, 그 외=킬). */
    private static int target = 30;

    /**
     * These hold the rule values from before start(). reset() writes them back only after a match
     * has really started.
     */
    private static boolean prevImmediateRespawn = false;
    private static boolean prevShowDeathMessages = true;

    // ---- 조회 -----------------------------------------------------------

    public static boolean isRunning() {
        return running;
    }

    public static boolean isFfa() {
        return running && mode == GameMode.FFA;
    }

    static GameMode mode() {
        return mode;
    }

    static int target() {
        return target;
    }

    public static boolean isPaused() {
        return running && PauseManager.isPaused();
    }

    // ---- 일시 정지 (PauseManager 위임) ----------------------------------

    public static boolean pause(MinecraftServer server, String reason) {
        // Outside a match this returns false without asking PauseManager.
        return running && PauseManager.pause(server, reason);
    }

    public static boolean resume(MinecraftServer server) {
        // The server argument is not used here.
        return running && PauseManager.resume();
    }

    // ---- 역할 ---------------------------------------------------------

    /** 플레이어의 특수역할. 경기 중이 아니거나 미배정이면 {@code null}. */
    @Nullable
    public static String roleOf(ServerPlayer p) {
        return running ? RoleManager.roleOf(p) : null;
    }

    public static boolean isLeader(ServerPlayer p) {
        return running && RoleManager.isLeader(p);
    }

    public static boolean isOperator(ServerPlayer p) {
        return running && RoleManager.isOperator(p);
    }

    public static boolean isRecon(ServerPlayer p) {
        return running && RoleManager.isRecon(p);
    }

    // ---- 기록 (ScoreManager 위임) ---------------------------------------

    /** 피해자를 공격한 플레이어 기록. */
    public static void recordAttack(ServerPlayer victim, ServerPlayer attacker) {
        if (running) {
            ScoreManager.recordAttack(victim, attacker);
        }
    }

    /** 소생을 도운 플레이어 기록. */
    public static void recordRevive(ServerPlayer helper) {
        if (running) {
            ScoreManager.recordRevive(helper);
        }
    }

    /**
     * 플레이어 사망 시 호출.
     * 참가자면 사망을 기록하고 리스폰 대기열에 등록한다.
     */
    public static void onDeath(ServerPlayer victim, DamageSource source) {
        if (!running) {
            return;
        }
        // The killer is resolved before the participant check, so this runs for every death during
        // a match, including non-participants.
        ServerPlayer killer = ScoreManager.resolveKiller(victim, source);

        // Non-participants are neither scored nor queued for respawn.
        if (!isParticipant(victim)) {
            return; // 참가자가 아니면 기록하지 않음
        }
        ScoreManager.recordDeath(victim);
        RespawnManager.recordDeath(victim, killer);

        // A null killer or a self-kill is logged as a plain death with the damage source id. Team
        // kills get a suffix only in team modes.
        if (killer != null && killer != victim) {
            MatchLog.event("사살: " + killer.m_6302_() + " → " + victim.m_6302_()
                    + (mode.isTeamMode() && sameTeam(killer, victim) ? " (아군)" : ""));
        } else {
            MatchLog.event("사망: " + victim.m_6302_() + " (" + source.m_19385_() + ")");
        }

        // killer may be null or the victim itself here.
        ScoreManager.onKill(victim, killer);
    }

    /** 팀 점수 가산. */
    static int addTeamScore(MinecraftServer server, String team, int amount) {
        return ScoreManager.addTeamScore(team, amount);
    }

    public static void onRespawn(ServerPlayer p) {
        RespawnManager.onRespawn(p);
    }

    /** 접속 시: 일시 정지 상태 갱신. */
    public static void onLogin(ServerPlayer p) {
        if (running) {
            PauseManager.onLogin(p);
        }
    }

    /** 접속 종료 시: 리스폰 대기 정리 + 일시 정지 판정. */
    public static void onLogout(ServerPlayer p) {
        // This runs even when no match is running, so respawn waiting is cleared in every case.
        RespawnManager.onLogout(p);
        if (running) {
            PauseManager.onLogout(p);
        }
    }

    /**
     * 매 서버 틱마다 호출.
     * 일시 정지 중이면 이후 로직을 생략한다.
     */
    public static void tick(MinecraftServer server) {
        if (!running) {
            return;
        }
        // 정지(카운트다운 포함) 중에는 이후 로직 생략
        if (PauseManager.tick(server)) {
            return;
        }

        if (mode == GameMode.DOM) {
            DominationManager.tick(server);
            // Domination can end the match on this tick, and end() resets state. Running
            // RespawnManager afterwards would act on a match that has already ended.
            if (!running) {
                return; // 이 틱에 작전이 종료됨 — 이후 로직 생략
            }
        }
        RespawnManager.tick(server);
    }

    // ---- 설정 검증 및 시작/종료 -----------------------------------------

    /**
     * 시작 전 설정 유효성 검사. 문제가 있으면 오류 사유를, 정상이면 {@code null}.
     */
    @Nullable
    public static String validate(MinecraftServer server) {
        GameSettings s = GameSettings.get(server);
        // Only the first problem found is returned. Free-for-all needs only a field in a loaded
        // dimension.
        if (s.mode == GameMode.FFA) {
            if (s.field == null) {
                return "개인전 필드가 지정되지 않았습니다. (/bodycam field set)";
            }
            if (server.m_129880_(s.field.dimension()) == null) {
                return "필드가 있는 차원을 찾을 수 없습니다.";
            }
        } else {
            // Every scoreboard team needs a spawn region, not only the teams that play. One team
            // without a spawn blocks the start.
            Collection<PlayerTeam> teams = server.m_129896_().m_83491_();
            if (teams.size() < 2) {
                return "팀전은 팀이 2개 이상 필요합니다. (/bodycam team setup)";
            }
            for (PlayerTeam t : teams) {
                Region r = s.teamSpawns.get(t.m_5758_());
                if (r == null) {
                    return "'" + t.m_5758_() + "' 팀의 스폰 범위가 지정되지 않았습니다. (/bodycam spawn set " + t.m_5758_() + ")";
                }
                if (server.m_129880_(r.dimension()) == null) {
                    return "'" + t.m_5758_() + "' 팀 스폰 범위의 차원을 찾을 수 없습니다.";
                }
            }
            // Domination also needs at least one point, and every point's dimension must be
            // loaded.
            if (s.mode == GameMode.DOM) {
                if (s.points.isEmpty()) {
                    return "점령전 거점이 없습니다. (/bodycam point add <이름>)";
                }
                for (GameSettings.CapturePoint pt : s.points) {
                    if (server.m_129880_(pt.dim()) == null) {
                        return "거점 " + pt.name() + "의 차원을 찾을 수 없습니다.";
                    }
                }
            }
        }
        return null;
    }

    /**
     * 작전 시작. 성공 시 {@code null}, 실패 시 사유 반환.
     *
     * <p>게임룰 백업과 상태 셋업은 검증을 모두 통과한 뒤에만 수행한다.
     */
    @Nullable
    public static String start(MinecraftServer server) {
        if (running) {
            return "이미 경기가 진행 중입니다.";
        }
        // 1) 팀전이고 설정이 켜져 있으면 팀 자동 편성 → 검증 순.
        if (BodyCamConfig.AUTO_TEAM_ON_START.get()
                && GameSettings.get(server).mode.isTeamMode()) {
            String teamErr = TeamBalancer.autoApply(server);
            if (teamErr != null) {
                return teamErr; // 경기 미시작
            }
        }
        // 2) 설정 전체 검증
        String err = validate(server);
        if (err != null) {
            return err;
        }

        // 3) 검증을 통과한 뒤에만 상태를 바꾼다.
        GameSettings s = GameSettings.get(server);
        mode = s.mode;
        // The target is a score in domination and a kill count otherwise. For example,
        // domTargetScore 150 versus targetKills 30.
        target = (mode == GameMode.DOM) ? s.domTargetScore : s.targetKills;
        ScoreManager.reset();
        RoleManager.reset();
        // The config value is in seconds and is converted to server ticks at 20 per second. For
        // example, 5 s gives 100 ticks.
        RespawnManager.reset(BodyCamConfig.RESPAWN_DELAY.get() * 20);
        ReportManager.begin();
        LoadoutManager.clearCaches(); // 이전 경기 캐시 비움
        // running must be true before spawning, because isParticipant() returns false otherwise
        // and nobody would be placed.
        running = true;
        LoadoutManager.setEnabled(true); // 경기 중에만 활성화

        MatchLog.begin(ReportManager.codename());
        MatchLog.event("작전 개시: " + ReportManager.codename() + " / " + mode.label
                + " / 목표 " + target);

        // The current value is read before it is overwritten, so reset() can restore what the
        // world had.
        GameRules.BooleanValue rule = server.m_129900_().m_46170_(GameRules.f_46156_);
        prevImmediateRespawn = rule.m_46223_();
        rule.m_46246_(true, server); // 즉시 리스폰 활성화

        // 사망 메시지 억제. 원복은 reset().
        GameRules.BooleanValue deathMsg = server.m_129900_().m_46170_(GameRules.f_46142_);
        prevShowDeathMessages = deathMsg.m_46223_();
        deathMsg.m_46246_(false, server);

        // Corpses are cleared before anyone is placed, so new deaths are not swept away.
        clearCorpses(server);
        ScoreManager.removeOldSidebar(server);

        if (mode == GameMode.DOM) {
            DominationManager.start(server);
        }
        // Roles must exist before spawnParticipant(), which hands out the role kit and leader
        // health.
        RoleManager.assign(server); // 스폰 전에 역할 배정
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // 플레이어별 격리: 한 명의 스폰 오류가 전원 이동을 막지 않게.
            if (isParticipant(p)) {
                Safe.run("스폰: " + p.m_6302_(), () -> spawnParticipant(p));
            }
        }
        broadcast(server, Component.m_237113_("[작전 개시] " + mode.label).m_130940_(ChatFormatting.GRAY));

        // 개시 소개 전송 + 시작 카운트다운(일시 정지).
        int countdown = BodyCamConfig.START_COUNTDOWN.get();
        ReportManager.sendIntros(server, countdown);
        // The countdown is a pause, so tick() skips all match logic until it finishes.
        PauseManager.startCountdown(server, countdown);
        return null;
    }

    /** 시작 시 잔존 시체 제거 — 이전 경기의 시체가 새 경기에 남지 않도록. */
    private static void clearCorpses(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (CorpseEntity corpse
                    : level.m_143280_(ModEntities.CORPSE.get(), c -> true)) {
                corpse.m_146870_();
            }
        }
    }

    /** 경기 중단 (결과 발표 없음). */
    public static boolean stop(MinecraftServer server) {
        if (!running) {
            return false;
        }
        MatchLog.event("작전 중단 (명령어)");
        // State is cleared before the announcement. MatchLog.end() comes last so the stop event is
        // recorded in the log.
        reset(server);
        sendOsd(OsdPacket.STOP, "작전 중단", 0);
        broadcast(server, Component.m_237113_("[작전 중단]").m_130940_(ChatFormatting.GRAY));
        MatchLog.end();
        return true;
    }

    /** 서버 종료 시 안전하게 상태 정리. */
    public static void shutdown(MinecraftServer server) {
        if (running) {
            MatchLog.event("서버 종료로 작전 중단");
        }
        // reset() is called even when no match is running. Its wasRunning guard keeps the game
        // rules untouched in that case.
        reset(server);
        MatchLog.end();
    }

    // ---- 비상 복구 ------------------------------------------------------

    /**
     * 경기 중 반복 오류로 작전을 강제 중단해야 할 때 호출.
     *
     * <p>{@link #reset(MinecraftServer)} 는 {@link Safe} 로 격리되며, 실패하더라도 끝에는
     * 논리 작전 상태를 비운다 — 이후 {@link #tick(MinecraftServer)} 는 첫 줄에서 즉시 빠져나온다.
     */
    public static void abortOnError(MinecraftServer server) {
        if (!running) {
            return;
        }
        MatchLog.event("오류가 반복되어 작전 강제 중단");
        // reset 이 중간에 실패해도 논리 작전 상태는 반드시 비운다.
        Safe.run("오류 후 경기 정리", () -> reset(server));
        // This is set again in case reset() threw before reaching its own first line.
        running = false;
        // Announcement failures are isolated so MatchLog.end() is still reached.
        Safe.run("오류 알림", () -> {
            sendOsd(OsdPacket.STOP, "오류로 중단", 0);
            broadcast(server, Component.m_237113_(
                    "[오류] 경기 진행 중 문제가 생겨 작전을 중단했습니다. 서버 로그를 확인하세요.")
                    .m_130940_(ChatFormatting.RED));
        });
        MatchLog.end();
    }

    // ---- 종료 -----------------------------------------------------------

    /** 작전 강제 종료. winnerTeam이 null이면 승자 없이 종료. */
    public static boolean forceEnd(MinecraftServer server, @Nullable String winnerTeam) {
        if (!running) {
            return false;
        }
        // The winner is shown by its team display name, falling back to the upper-cased raw name.
        Component result = winnerTeam != null
                ? Component.m_237113_(teamDisplay(server, winnerTeam) + " 승리")
                : Component.m_237113_("강제 종료");
        end(server, result);
        return true;
    }

    /** 종료 처리: 결과 방송 + 결과 보고 + 전투력 갱신. */
    static void end(MinecraftServer server, Component result) {
        // end() does not check running itself, so callers must only call it during a match.
        reset(server);
        sendOsd(OsdPacket.STOP, result.getString(), 0);
        broadcast(server, Component.m_237113_("[작전 종료] ")
                .m_130940_(ChatFormatting.GRAY).m_7220_(result));
        MatchLog.event("작전 종료: " + result.getString());
        ReportManager.announce(server, result);
        // A rating failure cannot stop the log from closing.
        Safe.run("전투력 갱신", () -> RatingManager.recordMatch(server)); // 레이팅은 부가 기능 — 격리
        MatchLog.end();
    }

    /**
     * 종료/정지 시 내부 상태 청산.
     * <p>{@link #running} 을 <b>먼저</b> false 로 만든 뒤 청산한다. 이후 로직이
     * 예외로 중단되더라도 경기가 진행 중인 것으로 남지 않게 하기 위함.
     */
    public static void reset(MinecraftServer server) {
        // This is captured before clearing, because it decides whether the game rules are restored
        // below.
        boolean wasRunning = running;
        running = false; // 청산보다 먼저

        RoleManager.clear(server);
        DominationManager.stop();
        DownedManager.releaseAll(server); // 다운 상태 해제
        PauseManager.reset();
        ScoreManager.clearAttacks();
        LoadoutManager.setEnabled(false);
        // 리스폰 대기열 해제
        RespawnManager.releaseAll(server);

        if (wasRunning) { // 경기를 시작한 적 있을 때만 룰 원복 (미시작 호출로 덮어쓰지 않음)
            server.m_129900_().m_46170_(GameRules.f_46156_).m_46246_(prevImmediateRespawn, server);
            server.m_129900_().m_46170_(GameRules.f_46142_).m_46246_(prevShowDeathMessages, server);
        }
    }

    // ---- 참가자/스폰 ----------------------------------------------------

    /** 이 플레이어가 현재 참가자인가 (경기 중에만 true). */
    public static boolean isParticipant(ServerPlayer p) {
        if (!running) {
            return false;
        }
        // A spectator counts as a participant only while queued for respawn.
        if (p.m_5833_() && !RespawnManager.isWaiting(p.m_20148_())) {
            return false; // 관전자 제외 (리스폰 대기 중이면 참가자 유지)
        }
        if (mode == GameMode.FFA) {
            return true;
        }
        var t = p.m_5647_();
        // In team modes, a player counts only if their team has a saved spawn region.
        return t != null && GameSettings.get(p.f_8924_).teamSpawns.containsKey(t.m_5758_());
    }

    /** 플레이어가 배정될 스폰 범위 (FFA=필드, 팀전=소속 팀 스폰). */
    @Nullable
    private static Region regionFor(ServerPlayer p) {
        GameSettings s = GameSettings.get(p.f_8924_);
        if (mode == GameMode.FFA) {
            return s.field;
        }
        var t = p.m_5647_();
        return t == null ? null : s.teamSpawns.get(t.m_5758_());
    }

    /** 참가자를 무장시키고 회복한 뒤 스폰 범위 내로 이동한다. */
    static void spawnParticipant(ServerPlayer p) {
        // Existing target items are cleared first. The attachments taken off them are handed to
        // installOrGive() with the new guns.
        ScoreManager.remember(p);
        List<ItemStack> attachments = LoadoutManager.clearTargets(p);
        List<ItemStack> guns = LoadoutManager.giveRandomLoadout(p);
        LoadoutManager.installOrGive(p, guns, attachments);
        LoadoutManager.autoInstallFromInventory(p, guns); // 인벤토리에서 자동 장착
        LoadoutManager.giveRoleKit(p, RoleManager.roleOf(p));
        // Leader health is applied before heal(), so the heal fills the new maximum.
        RoleManager.applyLeaderHealth(p);
        heal(p);
        teleportToSpawn(p);
        RoleManager.sendAbility(p);
        LoadoutManager.refreshHeldGun(p); // 손에 든 총 갱신
        MatchLog.event("배치: " + describe(p) + " ← " + describeGuns(guns));
    }

    /** 리스폰 시 재무장하고 스폰 범위 내로 이동한다. */
    static void respawnParticipant(ServerPlayer p) {
        // Unlike the first spawn, this does not call remember(), clearTargets() or sendAbility().
        List<ItemStack> guns = LoadoutManager.giveRandomLoadout(p);
        LoadoutManager.restoreAfterRespawn(p, guns);
        LoadoutManager.giveRoleKit(p, RoleManager.roleOf(p));
        RoleManager.applyLeaderHealth(p);
        heal(p);
        teleportToSpawn(p);
        LoadoutManager.refreshHeldGun(p); // 손에 든 총 갱신
        MatchLog.event("리스폰: " + p.m_6302_() + " ← " + describeGuns(guns));
    }

    private static void heal(ServerPlayer p) {
        p.m_21153_(p.m_21233_());
        p.m_36324_().m_38705_(20);
        p.m_20095_();
    }

    private static void teleportToSpawn(ServerPlayer p) {
        // On any failure below, the player stays where they are, armed but not moved.
        Region r = regionFor(p);
        if (r == null) {
            return; // validate로 사전 차단되므로 정상 흐름에서는 도달하지 않음
        }
        ServerLevel level = p.f_8924_.m_129880_(r.dimension());
        if (level == null) {
            return;
        }
        BlockPos pos = r.findSafeSpawn(level, p.m_217043_());
        if (pos == null) {
            p.m_213846_(Component.m_237113_(
                    "안전한 스폰 위치를 찾지 못했습니다. 구역을 확인하세요.").m_130940_(ChatFormatting.RED));
            return; // 빈 공간으로 순간이동시키지 않음 (낙하/질식 방지)
        }
        // Adding 0.5 to x and z puts the player in the middle of the found block. The last
        // argument is 0f.
        p.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, p.m_146908_(), 0f);
    }

    // ---- 상태/유틸 ------------------------------------------------------

    public static String status(MinecraftServer server) {
        // This reports the saved settings, not the mode and target copied into the running match.
        GameSettings s = GameSettings.get(server);
        StringBuilder sb = new StringBuilder();
        sb.append("진행 중: ")
                .append(running ? (PauseManager.isPaused() ? "일시 정지" : "예")
                               : "아니오").append('\n');
        sb.append("모드: ").append(s.mode.label)
                .append(" / 목표: ").append(s.targetKills).append("킬")
                .append(" / 리스폰 대기: ").append(BodyCamConfig.RESPAWN_DELAY.get()).append("초\n");
        sb.append("개인전 필드: ")
                .append(s.field == null ? "없음" : s.field.describe()).append('\n');
        sb.append("팀 스폰:");
        if (s.teamSpawns.isEmpty()) {
            sb.append(" 없음");
        }
        s.teamSpawns.forEach((k, v) -> sb.append("\n  ").append(k).append(": ").append(v.describe()));
        sb.append("\n점령전 목표: ").append(s.domTargetScore).append("점 / 거점: ");
        if (s.points.isEmpty()) {
            sb.append("없음");
        }
        for (GameSettings.CapturePoint pt : s.points) {
            sb.append(pt.name()).append(' ');
        }
        return sb.toString();
    }

    static void broadcast(MinecraftServer server, Component msg) {
        server.m_6846_().m_240416_(msg, false);
    }

    /**
     * 전 접속자에게 OSD 패킷 전송.
     */
    static void sendOsd(int kind, String sub, int seconds) {
        // This goes to every connected client, participant or not.
        BodyCamNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new OsdPacket(kind, sub, seconds));
    }

    private static boolean sameTeam(ServerPlayer a, ServerPlayer b) {
        var ta = a.m_5647_();
        var tb = b.m_5647_();
        // Teams are compared by name. A player without a team is never on the same team as anyone.
        return ta != null && tb != null && ta.m_5758_().equals(tb.m_5758_());
    }

    private static String describe(ServerPlayer p) {
        var t = p.m_5647_();
        String role = RoleManager.roleOf(p);
        return p.m_6302_() + (t != null ? " [" + teamDisplay(p.f_8924_, t.m_5758_()) + "]" : "")
                + (role != null ? " " + role : "");
    }

    private static String describeGuns(List<ItemStack> guns) {
        StringBuilder sb = new StringBuilder();
        for (ItemStack s : guns) {
            // Stacks that are not guns are left out. An empty result is shown as "총 없음".
            if (s.m_41720_() instanceof IGun g) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(g.getGunId(s));
            }
        }
        return sb.length() == 0 ? "총 없음" : sb.toString();
    }

    static String teamDisplay(MinecraftServer server, String teamName) {
        PlayerTeam t = server.m_129896_().m_83489_(teamName);
        return t != null ? t.m_83364_().getString() : teamName.toUpperCase();
    }
}
