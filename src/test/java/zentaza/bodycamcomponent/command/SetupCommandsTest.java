/*
 * Exercises the /bodycam setup commands through console lines. It checks the tagged replies and
 * the resulting GameSettings, scoreboard, saved config file and inventories. Each test starts a
 * new server in its own directory with operator p1 and non-operator p2. Field and spawn commands
 * use the two corners stored by wand clicks, so withPoints must run first. The last test stops the
 * host and starts another in the same directory to check what persists.
 */
package zentaza.bodycamcomponent.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zentaza.bodycamcomponent.Console.tagged;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaczPack;
import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.game.GameMode;
import zentaza.bodycamcomponent.game.GameSettings;
import zentaza.bodycamcomponent.network.TeamScreenData;

class SetupCommandsTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = new Console(dir);
        c.run("join p1 op", "join p2");
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    /**
     * Reads the saved match settings of the current server.
     */
    private GameSettings settings() { return GameSettings.get(c.host.server); }

    private ServerPlayer p(String name) { return c.host.player(name); }

    /** Wand points around the given corners, then the command. */
    private List<String> withPoints(int x1, int z1, int x2, int z2, String... commands) {
        // The left click stores point 1 and the right click point 2, both at y 63.
        c.run("click p1 left " + x1 + " 63 " + z1, "click p1 right " + x2 + " 63 " + z2);
        return c.run(commands);
    }

    @Test
    void wandGivesTheToolAndItsClicksStoreTwoPointsWithoutBreaking() {
        // Points are kept per player for the whole server run, so this test has a player of its own.
        List<String> out = c.run("join w1 op", "w1 /bodycam wand", "click w1 left 0 63 0", "click w1 right 8 63 8", "inv w1");
        assertEquals(1, tagged(out, "[ok → w1]").size());
        assertTrue(out.contains("[inv] w1 slot 0: 1 × bodycamcomponent:region_wand"));
        assertTrue(out.contains("[chat → w1] 지점 1: (0, 63, 0)"));
        assertTrue(out.contains("[chat → w1] 지점 2: (8, 63, 8)"));
        // The clicked stone at 0,63,0 is still there, so wand clicks do not break blocks.
        assertTrue(c.host.server.m_129783_().m_8055_(new BlockPos(0, 63, 0)).m_60713_(Blocks.STONE));
        // Clicking a point already stored produces no chat line.
        assertTrue(tagged(c.run("click w1 left 0 63 0"), "[chat").isEmpty(), "the same point again says nothing");
    }

    @Test
    void aPlayerWithoutPermissionGetsNoCommand() {
        // For p2 the command is not available at all, so p2 gets the generic unknown-command
        // failure rather than a permission message.
        assertEquals(List.of("[fail → p2] Unknown or incomplete command: /bodycam wand"),
                tagged(c.run("p2 /bodycam wand"), "[fail"));
    }

    @Test
    void mapSetUpStoresFieldSpawnsAndPoints() {
        c.run("p1 /bodycam team setup", "p1 /bodycam wand");
        // Field and red spawn use the box 0..8. Blue then gets -6..-2 and is cleared again,
        // leaving only red.
        withPoints(0, 0, 8, 8, "p1 /bodycam field set", "p1 /bodycam spawn set red");
        withPoints(-6, -6, -2, -2, "p1 /bodycam spawn set blue", "p1 /bodycam spawn clear blue");
        // Names are stored upper-case and removal ignores case, so removing ALPHA removes alpha. A
        // point's centre is one block below p1's position, at 10,63,12.
        c.run("tp p1 10 64 12", "p1 /bodycam point add alpha", "p1 /bodycam point add Bravo", "p1 /bodycam point remove ALPHA");
        List<String> list = c.run("p1 /bodycam point list");

        GameSettings s = settings();
        assertEquals(new BlockPos(0, 63, 0), s.field.min());
        assertEquals(new BlockPos(8, 63, 8), s.teamSpawns.get("red").max());
        assertEquals(List.of("red"), List.copyOf(s.teamSpawns.keySet()));
        assertEquals(List.of("BRAVO"), s.points.stream().map(GameSettings.CapturePoint::name).toList());
        assertEquals(new BlockPos(10, 63, 12), s.points.get(0).center());
        assertTrue(list.contains("[ok → p1]   BRAVO: (10, 63, 12)"));
    }

    @Test
    void mapSetUpMistakesChangeNothing() {
        c.run("p1 /bodycam team setup", "join m1 op");
        // m1 has chosen no points yet, so field set fails for it.
        assertEquals(1, tagged(c.run("m1 /bodycam field set"), "[fail → m1]").size(), "no points chosen yet");
        c.run("p1 /bodycam wand", "click p1 left 0 63 0", "click p1 right 4 63 4");
        assertEquals(List.of("[fail → p1] Unknown team 'green'"), tagged(c.run("p1 /bodycam spawn set green"), "[fail"));
        assertEquals(1, tagged(c.run("p1 /bodycam spawn clear blue"), "[fail → p1]").size(), "no spawn to clear");
        for (String n : List.of("a", "b", "c", "d", "e")) c.run("p1 /bodycam point add " + n);
        // Five points is the limit, so a sixth is refused.
        assertEquals(1, tagged(c.run("p1 /bodycam point add f"), "[fail → p1]").size(), "a sixth point");
        c.run("p1 /bodycam point remove e");
        // After e is removed there is room, but A clashes with the stored a, showing that
        // duplicates are compared ignoring case.
        assertEquals(1, tagged(c.run("p1 /bodycam point add A"), "[fail → p1]").size(), "a duplicate name");
        assertEquals(1, tagged(c.run("p1 /bodycam point remove zz"), "[fail → p1]").size(), "an unknown point");
        assertNull(settings().field);
        assertTrue(settings().teamSpawns.isEmpty());
        // Points a to d remain: e was removed, and f and A were refused.
        assertEquals(4, settings().points.size());

        // With FFA and a field set a match can start. Every setup change in the list must then
        // fail.
        c.run("p1 /bodycam mode ffa", "p1 /bodycam field set", "p1 /bodycam start");
        for (String change : List.of("field set", "spawn set red", "spawn clear red", "point add g", "point remove a",
                "mode tdm", "target 5", "domtarget 5")) {
            assertEquals(1, tagged(c.run("p1 /bodycam " + change), "[fail → p1]").size(), change + " while a match runs");
        }
        assertEquals(GameMode.FFA, settings().mode);
    }

    @Test
    void teamSetupMakesOrRefreshesBlueAndRed() {
        Scoreboard sb = c.host.server.m_129896_();
        c.run("p1 /bodycam team setup");
        PlayerTeam blue = sb.m_83489_("blue");
        // Recolouring blue to gold shows that the second setup resets the colour on the same team
        // object.
        blue.m_83351_(ChatFormatting.GOLD);
        c.run("p1 /bodycam team setup");
        assertEquals(ChatFormatting.BLUE, sb.m_83489_("blue").m_7414_());
        assertEquals(ChatFormatting.RED, sb.m_83489_("red").m_7414_());
        assertEquals(blue, sb.m_83489_("blue"), "the existing team is reused");
        assertNotEquals("blue", blue.m_83364_().getString());
        assertNotEquals(blue.m_83364_().getString(), sb.m_83489_("red").m_83364_().getString());
    }

    @Test
    void teamAutoSplitsTheOnlinePlayersAndTheMenuOpensTheTeamScreen() {
        // Auto split fails while the blue and red teams do not exist.
        assertEquals(1, tagged(c.run("p1 /bodycam team auto"), "[fail → p1]").size(), "no teams set up yet");
        c.run("join p3", "join p4", "p1 /bodycam team setup", "p1 /bodycam team auto");
        Scoreboard sb = c.host.server.m_129896_();
        // Four online players split two and two.
        assertEquals(2, sb.m_83489_("blue").m_6809_().size());
        assertEquals(2, sb.m_83489_("red").m_6809_().size());

        c.run("p1 /bodycam team menu");
        // An operator gets an editable open screen. p2's /teams reply is open but not editable.
        assertTrue(TeamScreenData.current.canEdit() && TeamScreenData.current.open());
        assertEquals(4, TeamScreenData.current.entries().size());
        List<String> read = c.run("p2 /teams");
        assertTrue(read.stream().anyMatch(l -> l.startsWith("[packet → p2] TeamScreenPacket[") && l.contains("canEdit=false, open=true")));
    }

    @Test
    void matchSettingsAreStoredAndTheRespawnDelayIsSavedAtOnce() throws Exception {
        c.run("p1 /bodycam mode dom", "p1 /bodycam target 12", "p1 /bodycam domtarget 300", "p1 /bodycam respawn 7");
        assertEquals(GameMode.DOM, settings().mode);
        assertEquals(12, settings().targetKills);
        assertEquals(300, settings().domTargetScore);
        // The respawn delay is already in the saved TOML right after the command, not just held in
        // memory.
        assertTrue(Files.readString(dir.resolve("config/bodycamcomponent-common.toml")).contains("respawnDelaySeconds = 7"));

        // The kill target accepts 1 to 1000, and a respawn of 301 is refused too. Both failures
        // leave the stored 12 and 7 unchanged.
        assertEquals(List.of("[fail → p1] Expected an integer from 1 to 1000, got 0"), tagged(c.run("p1 /bodycam target 0"), "[fail"));
        assertEquals(1, tagged(c.run("p1 /bodycam respawn 301"), "[fail").size());
        assertEquals(12, settings().targetKills);
        assertEquals(7, BodyCamConfig.RESPAWN_DELAY.get());
    }

    @Test
    void statusReportsTheSavedSettings() {
        c.run("p1 /bodycam team setup", "p1 /bodycam wand", "click p1 left 0 63 0", "click p1 right 8 63 8",
                "p1 /bodycam spawn set red", "p1 /bodycam point add a", "p1 /bodycam target 9");
        List<String> out = tagged(c.run("p1 /bodycam status"), "[ok → p1]");
        // Status prints six ok lines. The second contains the kill target of 9, the red spawn line
        // gives both corners, and the sixth ends with point A and a space.
        assertEquals(6, out.size());
        assertTrue(out.get(1).contains("9"));
        assertTrue(out.contains("[ok → p1]   red: (0, 63, 0) ~ (8, 63, 8)"));
        assertTrue(out.get(5).endsWith("A "));
    }

    private static List<ItemStack> guns(Inventory inv) {
        return inv.f_35974_.stream().filter(s -> s.m_41720_() instanceof IGun).toList();
    }

    private static String gunType(ItemStack gun) {
        // Looks up the gun's type in the pack's gun table by the id read from the stack.
        return TaczPack.GUNS.get(((IGun) gun.m_41720_()).getGunId(gun)).getType();
    }

    @Test
    void loadoutGiveHandsOutAPrimaryAndASecondaryWithAttachmentsAndAmmo() {
        // Giving twice checks that the second give removes the first give's guns.
        c.run("p1 /bodycam loadout give", "p1 /bodycam loadout give");
        Inventory inv = p("p1").m_150109_();
        assertEquals(2, guns(inv).size(), "the old guns are cleared");
        // Slot 0 must hold a gun whose type is among the configured primary types, and slot 1 a
        // pistol.
        assertTrue(BodyCamConfig.PRIMARY_TYPES.get().contains(gunType(inv.m_8020_(0))));
        assertEquals("pistol", gunType(inv.m_8020_(1)));
        assertFalse(((IGun) inv.m_8020_(0).m_41720_()).getAttachment(inv.m_8020_(0), AttachmentType.EXTENDED_MAG).m_41619_(),
                "a fitting level-1 magazine is always installed");
        // Ammo is looked for only beyond the first nine slots, as stacks carrying an AmmoId key.
        assertTrue(inv.f_35974_.stream().skip(9).anyMatch(s -> s.m_41782_() && s.m_41783_().m_128441_("AmmoId")));
    }

    private static long attachments(Inventory inv) {
        // Counts loose attachment items plus every filled non-NONE slot on each gun, so an
        // attachment counts the same whether installed or handed over.
        long n = inv.f_35974_.stream().filter(s -> s.m_41720_() instanceof IAttachment).count();
        for (ItemStack g : guns(inv)) {
            for (AttachmentType t : AttachmentType.values()) {
                if (t != AttachmentType.NONE && !((IGun) g.m_41720_()).getAttachment(g, t).m_41619_()) n++;
            }
        }
        return n;
    }

    @Test
    void withoutRandomAttachmentsTheOldGunsAttachmentsMoveOn() {
        c.run("p1 /bodycam loadout give");
        long before = attachments(p("p1").m_150109_());
        // With random attachments off, the second give must end with exactly the count the first
        // produced. The later before > 0 check ensures there was something to carry over.
        BodyCamConfig.RANDOM_ATTACHMENTS.set(false);
        c.run("p1 /bodycam loadout give");
        assertEquals(before, attachments(p("p1").m_150109_()));
        assertTrue(before > 0);
    }

    @Test
    void throwablesComeFromTheConfiguredPoolAndAreClearedNextTime() {
        BodyCamConfig.THROWABLE_POOL.set(List.of("minecraft:spyglass", "superbwarfare:hand_grenade"));
        c.run("p1 /bodycam loadout give", "p1 /bodycam loadout give");
        Inventory inv = p("p1").m_150109_();
        assertEquals(2, inv.f_35974_.stream().filter(s -> s.m_41720_().toString().equals("minecraft:spyglass")).count());
    }

    @Test
    void settingsAndRatingsAreKeptOverARestart() {
        // Runs an FFA match on field 0..8 with a target of 9. p1 kills p2 and p3, p2 kills p4,
        // then the match is ended so ratings are recorded.
        c.run("join p3", "join p4", "p1 /bodycam mode ffa", "p1 /bodycam wand", "click p1 left 0 63 0", "click p1 right 8 63 8",
                "p1 /bodycam field set", "p1 /bodycam target 9", "p1 /bodycam start", "tick 101",
                "hurt p2 100 p1", "tick 2", "hurt p3 100 p1", "tick 2", "hurt p4 100 p2", "tick 2", "p1 /bodycam end");
        List<String> status = tagged(c.run("p1 /bodycam status"), "[ok");
        c.host.stop();

        // A new Console on the same directory must report the same status lines as before the
        // restart.
        c = new Console(dir);
        c.run("join p1 op", "join p2", "join p3", "join p4");
        assertEquals(status, tagged(c.run("p1 /bodycam status"), "[ok"));
        c.run("p1 /bodycam team setup", "p1 /bodycam team auto");
        Scoreboard sb = c.host.server.m_129896_();
        assertNotNull(sb.m_83500_("p1"));
        // With ratings reloaded, auto split puts p1 and p2, who both scored kills, on different
        // teams.
        assertNotEquals(sb.m_83500_("p1"), sb.m_83500_("p2"), "the two best rated players are split");
        c.run("p1 /bodycam team menu");
        // The team screen lists the reloaded ratings in entry order: 68, 42, 25 and 25.
        assertEquals(List.of(68, 42, 25, 25), TeamScreenData.current.entries().stream().map(e -> e.rating()).toList());
    }
}
