/*
 * Drives the client HUD and screens through Console commands and checks the lines printed for each
 * rendered frame. Every test starts from a blue-versus-red setup with a one-second respawn delay.
 * match() starts a round, places p1 at the origin facing p2 six blocks ahead with p3 far off, then
 * ticks once. frame() keeps only "[frame]" lines, while frames() and the sleep calls sample over
 * wall-clock time, so several checks depend on real elapsed milliseconds rather than game ticks.
 */
package zentaza.bodycamcomponent.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.tacz.guns.api.item.builder.AttachmentItemBuilder;
import com.tacz.guns.client.renderer.crosshair.CrosshairType;
import com.tacz.guns.config.client.RenderConfig;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.loadout.LoadoutManager;
import zentaza.bodycamcomponent.network.TeamScreenData;

class ClientTest {
    /**
     * A new directory per test, so files written by one test are not seen by the next.
     */
    @TempDir Path dir;
    Console c;
    Minecraft mc;

    /** p1 (the local client's player, an operator) and p2 on blue, p3 on red; p1 looks south at p2. */
    @BeforeEach
    void start() {
        c = Console.blueAndRed(dir, "p1");
        // Sets the respawn delay to one second for every test in this class.
        c.run("p1 /bodycam respawn 1");
        mc = Minecraft.m_91087_();
    }

    @AfterEach
    void stop() {
        // Stops the server run after each test so the next one starts its own host.
        c.host.stop();
    }

    private void match(String... then) {
        // Yaw and pitch 0 face p1 along +z toward p2 at z 6.5, which fixes the projected box and
        // name positions asserted later. p3 at 20,20 stays out of view.
        c.run("p1 /bodycam start", "tp p1 0.5 64 0.5 0 0", "tp p2 0.5 64 6.5", "tp p3 20 64 20");
        c.run(then);
        // A closing tick follows the extra commands so their effects are processed before any
        // frame is read.
        c.run("tick");
    }

    private List<String> frame() {
        return c.run("frame").stream().filter(l -> l.startsWith("[frame]")).toList();
    }

    private static boolean has(List<String> frame, String start) {
        // Matches by prefix after "[frame] ", so a start such as text "SIGNAL LOST" also matches
        // lines that go on with position and colour.
        return frame.stream().anyMatch(l -> l.startsWith("[frame] " + start));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private String serial(List<String> frame) {
        // substring(14, 36) skips the 14-character prefix [frame] text " and keeps 22 characters:
        // the 14 of "VIGIL BODY 2 X" plus an eight-digit hex serial. orElseThrow fails the test
        // when no such line was drawn.
        return frame.stream().filter(l -> l.startsWith("[frame] text \"VIGIL BODY 2 X")).findFirst().orElseThrow().substring(14, 36);
    }

    @Test
    void theBodycamInfoShowsTimeDeviceRoleAndTeamAndANewSerialAfterARespawn() {
        match();
        List<String> f = frame();
        // The clock must look like yyyy-MM-dd HH:mm:ss with a signed four-digit offset, drawn at y
        // 6 with any x.
        assertTrue(f.stream().anyMatch(l -> l.matches("\\[frame] text \"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}\" at \\d+,6 #FFFFFFFF")));
        assertTrue(serial(f).matches("VIGIL BODY 2 X[0-9A-F]{8}"));
        assertTrue(f.contains("[frame] text \"KESTREL\" at 592,26 #FF5555FF"), "team Kestrel in blue, right-aligned");
        String before = serial(f);
        // With downed state off, 100 damage kills p1 outright, so after two ticks the respawned
        // body camera must show a different serial.
        BodyCamConfig.DOWNED_ENABLED.set(false);
        c.run("hurt p1 100 p3", "tick 2");
        assertNotEquals(before, serial(frame()));
    }

    @Test
    void theVanillaBarsAreHiddenAndTheHotbarFadesInAfterAChangeAndOutAgain() {
        match("hold p1 1");
        List<String> seen = new ArrayList<>();
        // Samples 25 frames about 100 ms apart, roughly 2.5 seconds, covering the hotbar fading in
        // after the slot change and back out.
        for (int i = 0; i < 25; i++) {
            seen.addAll(frame());
            sleep(100);
        }
        for (String id : List.of("crosshair", "player_health", "armor_level", "food_level", "experience_bar", "mount_health", "jump_bar")) {
            assertFalse(has(seen, "vanilla " + id), id);
        }
        // Keeps only the tint part of textured quads and drops those at full brightness (tint
        // starting "1.00"), so what remains are partly faded hotbar quads.
        List<String> tints = seen.stream().filter(l -> l.startsWith("[frame] quad minecraft:position_tex texture #"))
                .map(l -> l.substring(l.indexOf("tint"))).filter(t -> !t.startsWith("tint (1.00")).toList();
        assertTrue(tints.contains("tint (0.65, 0.65, 0.65, 0.65)"), "fully in");
        // Fewer than 25 faded tints across 25 samples means some frames had none, so the hotbar
        // went away again.
        assertTrue(tints.size() < 25, "and out again");
        assertFalse(has(frame(), "vanilla hotbar"));
    }

    @Test
    void theOsdShowsPausePlayWithItsCountdownAndStop() {
        match();
        c.run("p1 /bodycam pause");
        List<String> f = frame();
        assertTrue(f.contains("[frame] text \"PAUSE\" at 28,8 ×2.0 #FFFFFFFF"));
        assertTrue(has(f, "text \"") && f.stream().anyMatch(l -> l.endsWith("at 10,32 #FFCCCCCC")), "the reason below");
        c.run("p1 /bodycam resume");
        // Right after resume the countdown shows 3, separated from the label by two spaces.
        assertTrue(frame().contains("[frame] text \"PLAY  3\" at 28,8 ×2.0 #FFFFFFFF"));
        c.run("tick 60", "p1 /bodycam stop");
        assertTrue(frame().contains("[frame] text \"STOP\" at 28,8 ×2.0 #FFFFFFFF"));
    }

    @Test
    void thePlayOsdCountsDownRoundingUpThenHoldsAndClears() {
        match("p1 /bodycam pause", "p1 /bodycam resume");
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] text \"PLAY  3\"")));
        // After 2.1 s about 0.9 s of the three remain, which rounds up to 1. After a further
        // second PLAY is shown alone, and 1.5 s later the label is gone.
        sleep(2100);
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] text \"PLAY  1\"")));
        sleep(1000);
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] text \"PLAY\"")));
        sleep(1500);
        assertFalse(frame().stream().anyMatch(l -> l.contains("PLAY")));
    }

    /** Frames drawn back to back for the given time. */
    private List<String> frames(long ms) {
        List<String> all = new ArrayList<>();
        // Polls a frame about every 2 ms until the deadline, so how many lines come back depends
        // on machine speed. Callers therefore check only presence or relative counts.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(2)) all.addAll(frame());
        return all;
    }

    @Test
    void theIntroTypesEachLineStrokeByStrokeOverBlack() {
        // One Hangul syllable, a space and a Latin letter. The syllable is expected to build up
        // jamo by jamo, and the space and letter follow one character at a time.
        BodyCamConfig.INTRO_UNIT_LINE.set("한 A");
        BodyCamConfig.START_COUNTDOWN.set(1);
        c.run("p1 /bodycam start", "tick");
        List<String> seen = frames(800);
        List<String> unit = new ArrayList<>();
        for (String l : seen) {
            // The unit line is found by its position and grey colour. substring(14, …) drops the
            // [frame] text " prefix, and removing underscores strips the typing cursor.
            if (l.endsWith(" at 24,223 #FF999999")) {
                String t = l.substring(14, l.indexOf("\" at")).replace("_", "");
                // Records a text only when it differs from the previous one, so a state held over
                // many frames counts once. Cursor-only frames that leave an empty string are
                // skipped.
                if (!t.isEmpty() && (unit.isEmpty() || !unit.get(unit.size() - 1).equals(t))) unit.add(t);
            }
        }
        assertTrue(seen.contains("[frame] fill 0,0..640,360 #FF000000"));
        assertEquals(List.of("ㅎ", "하", "한", "한 ", "한 A"), unit, "a syllable by its jamo, then the rest whole");
    }

    @Test
    void deathShowsNoiseThenABlinkingSignalLostOnBlackThatFades() {
        match();
        BodyCamConfig.DOWNED_ENABLED.set(false);
        c.run("hurt p1 100 p3", "tick");
        // Within the first 300 ms after death the noise texture is drawn but the SIGNAL LOST text
        // is not yet.
        List<String> noise = frames(300);
        assertTrue(has(noise, "blit bodycamcomponent:dynamic/noise at 0,0 size 640x360"));
        assertFalse(has(noise, "text \"SIGNAL LOST\""));
        List<String> black = frames(900);
        assertTrue(black.contains("[frame] fill 0,0..640,360 #FF000000"));
        assertTrue(has(black, "text \"SIGNAL LOST\""));
        // Lines ending in #FF000000 include every black fill, so fewer SIGNAL LOST lines than
        // those means the text was absent from some black frames.
        assertTrue(black.stream().filter(l -> l.contains("SIGNAL LOST")).count() < black.stream().filter(l -> l.endsWith("#FF000000")).count(),
                "blinking");
        sleep(300);
        List<String> fading = frame();
        assertFalse(has(fading, "text \"SIGNAL LOST\""));
        // About 1.5 s after death the text is gone and the full-screen fill's alpha byte is below
        // FF; a first hex digit 0–E gives alpha 00–EF.
        assertTrue(fading.stream().anyMatch(l -> l.matches("\\[frame] fill 0,0\\.\\.640,360 #[0-9A-E][0-9A-F]000000")), "fading");
        sleep(800);
        // Another 0.8 s later no full-screen fill is drawn at all.
        assertFalse(has(frame(), "fill 0,0..640,360 #"));
    }

    @Test
    void teamStatusShowsEachTeammateOnlineDownedOrWithoutSignal() {
        match();
        assertTrue(frame().stream().filter(l -> l.contains("\"Online\"")).count() == 2);
        c.run("hurt p2 100 p3", "tick");
        assertTrue(has(frame(), "text \"Downed\""));
        // The first hit downs p2. Twenty ticks later a second hit kills, and p2, waiting to
        // respawn as a spectator, is listed as No Signal.
        c.run("tick 20", "hurt p2 100 p3", "tick 3");
        assertTrue(has(frame(), "text \"No Signal\""), "waiting to respawn as a spectator");
    }

    @Test
    void alliesInSightGetABoxAndNameDownedInRedAndNotBehindWallsUnlessOperator() {
        // An operator role of "-" keeps p1 from the through-wall view during the first half of the
        // test.
        BodyCamConfig.OPERATOR_ROLE.set("-");
        match();
        List<String> f = frame();
        // p2 stands straight ahead, so the box sits around the centre of the 640×360 frame, from
        // 300,171 to 339,255.
        assertTrue(f.contains("[frame] fill ×4 300,171..339,255 #FF55FF55"), "the box projected around p2");
        assertTrue(f.contains("[frame] text \"p2\" at 313,161 #FF55FF55"));
        c.run("hurt p2 100 p3", "tick");
        assertTrue(has(frame(), "text \"p2 | DOWNED\""));
        // Two stacked stone blocks at z 3 lie between p1 at z 0.5 and p2 at z 6.5, blocking the
        // line of sight.
        c.run("setblock 0 64 3 stone", "setblock 0 65 3 stone", "tick");
        assertFalse(frame().stream().anyMatch(l -> l.contains("fill ×4") || l.contains("DOWNED")), "behind a wall");
        BodyCamConfig.ROLE_TITLES.set(List.of("Operator"));
        BodyCamConfig.OPERATOR_ROLE.set("Operator");
        // The wall is still standing, so a box seen after this restart is one drawn through the
        // wall for the operator role.
        c.run("p1 /bodycam pause", "p1 /bodycam stop", "p1 /bodycam start", "tp p1 0.5 64 0.5 0 0", "tp p2 0.5 64 6.5", "tick");
        assertTrue(frame().contains("[frame] fill ×4 300,171..339,255 #FF55FF55"), "an operator sees allies through walls");
    }

    @Test
    void lowHealthDesaturatesTheWorldThroughTheModsShader() {
        match();
        assertFalse(has(frame(), "uniform"));
        // Damage of 77.5 % of max health leaves p1 at 22.5 %.
        c.run("hurt p1 " + (c.p("p1").m_21233_() * 0.775f) + " p3", "tick");
        float last = 1;
        // Samples for about 3.5 seconds and keeps only the last saturation value seen. Because
        // last starts at 1, a missing uniform line fails the 0.525 check.
        for (int i = 0; i < 35; i++) {
            for (String l : frame()) {
                if (l.startsWith("[frame] uniform bodycamcomponent:bodycam_desaturate Saturation = ")) last = Float.parseFloat(l.substring(l.indexOf("= ") + 2));
            }
            sleep(100);
        }
        assertEquals(0.525f, last, 0.01f, "22.5 % health is half way from 10 % to 35 %");
        assertTrue(has(frame(), "quad bodycamcomponent:bodycam_desaturate"));
    }

    @Test
    void anotherCameraViewIsSwitchedBackWithAMessage() {
        // Switching to third person between two ticks must end back in first person, with exactly
        // one overlay message.
        List<String> out = c.run("tick", "camera third", "tick");
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
        assertEquals(1, out.stream().filter(l -> l.startsWith("[overlay] ")).count());
    }

    @Test
    void chatIsHiddenInAMatchUnlessTheChatScreenIsOpen() {
        c.run("tick");
        assertTrue(has(frame(), "vanilla chat_panel"));
        // Chat draws outside a match. Once a match runs it draws only while a ChatScreen is open,
        // or again once HIDE_CHAT_IN_MATCH is turned off.
        match();
        assertFalse(has(frame(), "vanilla chat_panel"));
        mc.m_91152_(new ChatScreen(""));
        assertTrue(has(frame(), "vanilla chat_panel"));
        mc.m_91152_(null);
        BodyCamConfig.HIDE_CHAT_IN_MATCH.set(false);
        assertTrue(has(frame(), "vanilla chat_panel"));
    }

    @Test
    void taczsCrosshairGunHudAndKillCounterStayOff() {
        // A crosshair type set beforehand must be forced back to EMPTY within one tick, along with
        // TACZ's gun HUD and kill counter.
        RenderConfig.CROSSHAIR_TYPE.set(CrosshairType.DOT_1);
        c.run("tick");
        assertEquals(CrosshairType.EMPTY, RenderConfig.CROSSHAIR_TYPE.get());
        assertFalse(RenderConfig.GUN_HUD_ENABLE.get());
        assertFalse(RenderConfig.KILL_AMOUNT_ENABLE.get());
        assertFalse(has(frame(), "tacz"));
    }

    @Test
    void anAttachmentWaitingForAGunSaysSoInItsTooltip() {
        // An ACOG passed with no guns ends up as an inventory item. Its tooltip is expected at
        // slot 9, and the region wand given during team setup at slot 0.
        LoadoutManager.installOrGive(c.p("p1"), List.of(),
                List.of(AttachmentItemBuilder.create().setId(new ResourceLocation("tacz:scope_acog")).build()));
        List<String> out = c.run("tick", "tooltip 9", "tooltip 0");
        assertEquals(List.of("[tooltip] tacz:scope_acog", "[tooltip] 다음 호환 총기에 자동 장착됩니다", "[tooltip] bodycamcomponent:region_wand"),
                out.stream().filter(l -> l.startsWith("[tooltip]")).toList());
    }

    @Test
    void downedPlayersLieProneFaceDownAndCorpsesWearTheirOwnersSkin() {
        BodyCamConfig.CORPSE_ENABLED.set(true);
        BodyCamConfig.CORPSE_SECONDS.set(0);
        match();
        c.run("hurt p2 100 p3", "tick");
        // The downed p2 is looked up in the client level and must be in the swimming pose, drawn
        // lying face down with p2's own skin.
        assertEquals(Pose.SWIMMING, mc.f_91073_.players.stream().filter(p -> p.m_6302_().equals("p2")).findFirst().orElseThrow().m_20089_());
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] model player") && l.contains("skin minecraft:skins/p2") && l.contains("lying face down")));
        // Twenty ticks later a second hit kills p2. After 30 more ticks the corpse is drawn face
        // up, still with p2's skin.
        c.run("tick 20", "hurt p2 100 p3", "tick 30");
        List<String> f = frame();
        assertTrue(f.stream().anyMatch(l -> l.startsWith("[frame] model player") && l.contains("skin minecraft:skins/p2") && l.contains("lying face up")),
                "the corpse");
        c.run("leave p2", "tick");
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] model player") && l.contains("skin minecraft:textures/entity/player/")),
                "an offline owner's corpse falls back to a default skin");
    }

    @Test
    void theTeamScreenMovesNamesBalancesConfirmsAndUnsubscribesOnClose() {
        c.run("p1 /bodycam team menu", "tick");
        assertTrue(mc.f_91080_ instanceof TeamBalanceScreen);
        List<String> f = frame();
        // p1 starts on blue and is drawn in the left column.
        assertTrue(f.contains("[frame] text \"p1\" at 125,54 #FFFFFFFF"), "p1 in the left column");
        assertEquals(3, f.stream().filter(l -> l.startsWith("[frame] button")).count());
        // Clicking p1's name sends action 1 targeting p1's UUID and moves the name to the right
        // column at x 255.
        List<String> out = c.run("screen click 130 56", "tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → server from p1] TeamActionPacket[action=1, target=" + c.p("p1").m_20148_())));
        assertTrue(frame().stream().anyMatch(l -> l.startsWith("[frame] text \"p1\" at 255,")), "moved to the right column");
        var sb = c.host.server.m_129896_();
        // The button at 400,330 confirms the edited layout, putting p1 on red on the server
        // scoreboard.
        c.run("screen click 400 330");
        assertEquals("red", sb.m_83500_("p1").m_5758_(), "confirmed");
        // The button at 200,330 balances the three players before confirming again, leaving blue
        // with two and red with one.
        c.run("screen click 200 330", "screen click 400 330");
        assertEquals(2, sb.m_83489_("blue").m_6809_().size(), "balanced: the odd player goes left");
        assertEquals(1, sb.m_83489_("red").m_6809_().size());

        // Closing sends action 5 and clears the screen. A later team change must then leave
        // TeamScreenData.version unchanged.
        assertTrue(c.run("screen close").stream().anyMatch(l -> l.contains("TeamActionPacket[action=5")));
        assertNull(mc.f_91080_);
        int version = TeamScreenData.version;
        c.run("p1 /bodycam team auto");
        assertEquals(version, TeamScreenData.version, "no longer subscribed");
        // While a match runs, the menu shows no buttons, only a read-only notice.
        c.run("p1 /bodycam start", "p1 /bodycam team menu", "tick");
        f = frame();
        assertEquals(0, f.stream().filter(l -> l.startsWith("[frame] button")).count(), "read-only during a match");
        assertTrue(has(f, "text \"보기 전용"));
    }
}
