/*
 * Drives a match through the Console harness to check the downed state. A lethal hit leaves a team
 * player downed instead of dead. Bleed-out or a three-second give-up then kills them, a sneaking
 * teammate revives them, and shooting, reloading, melee and use are refused. Before each test,
 * downing is switched on, bleed time is set to five seconds, respawn to 0 and the match is
 * started. The host is stopped after each test.
 */
package zentaza.bodycamcomponent.downed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.game.GameManager;

class DownedTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = Console.blueAndRed(dir, "p1");
        BodyCamConfig.DOWNED_ENABLED.set(true);
        // Five seconds is 100 ticks at 20 ticks per second, so the bleed-out test expects p2 alive
        // after tick 99 and dead on tick 100.
        BodyCamConfig.BLEED_SECONDS.set(5);
        // p1 stands one block from p2, so p1 counts as the nearby teammate in the revive test. p3,
        // the attacker in every hurt command, is placed well away at (20, 64, 20).
        c.run("p1 /bodycam respawn 0", "p1 /bodycam start", "tp p1 0 64 0", "tp p2 1 64 0", "tp p3 20 64 20");
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    @Test
    void aLethalHitDownsThePlayerWhoIsBrieflyInvulnerableAndSynced() {
        List<String> out = c.run("hurt p2 100 p3");
        assertTrue(DownedManager.isDowned(c.p("p2")));
        // A 100-damage hit would kill outright, but the downed state holds p2 at 6.
        assertEquals(6f, c.p("p2").m_21223_());
        assertEquals(Pose.SWIMMING, c.p("p2").getForcedPose());
        // p3 is far from p2 and still receives the sync. The prefix only requires p2's id to be
        // first in the downed list.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → p3] DownedSyncPacket[downed=[" + c.p("p2").m_20148_())));
        assertTrue(DownedManager.isClientDowned(c.p("p2").m_20148_()), "the local client was told");
        // The 3-damage hit lands before the 20 ticks pass, so it changes nothing. The hit after
        // them takes p2 from 6 to 3.
        c.run("hurt p2 3 p3", "tick 20");
        assertEquals(6f, c.p("p2").m_21223_(), "invulnerable for 20 ticks");
        c.run("hurt p2 3 p3");
        assertEquals(3f, c.p("p2").m_21223_());
    }

    @Test
    void aDownedPlayerBleedsOutAfterTheSetTime() {
        c.run("hurt p2 100 p3", "tick 99");
        // After 99 of the 100 bleed ticks p2 is still alive. The next tick kills it as a generic
        // kill, not as p3's damage.
        assertTrue(c.p("p2").m_6084_());
        List<String> out = c.run("tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[death] p2 died (genericKill)")));
        assertFalse(DownedManager.isDowned(c.p("p2")));
    }

    @Test
    void aSneakingTeammateTreatsAndTheMedicTwiceAsFast() {
        // With the medic role set to "-", p1 treats at the base rate: 99% after 99 ticks of
        // sneaking, done on tick 100.
        BodyCamConfig.MEDIC_ROLE.set("-");
        List<String> out = c.run("hurt p2 100 p3", "tick 10");
        assertTrue(out.contains("[actionbar → p1] Shift를 누르고 있으면 p2 치료"), "a hint for the teammate nearby");
        out = c.run("sneak p1 on", "tick 99");
        assertTrue(out.contains("[actionbar → p2] 치료받는 중 99%"));
        c.run("tick");
        assertFalse(DownedManager.isDowned(c.p("p2")));
        assertEquals(6f, c.p("p2").m_21223_());
        // A revived player keeps 6 and loses the forced swimming pose.
        assertNull(c.p("p2").getForcedPose());

        BodyCamConfig.MEDIC_ROLE.set(GameManager.roleOf(c.p("p1")));
        // The 30 ticks run out the 20-tick invulnerability so the new hit downs p2 again. p1,
        // still sneaking and now the medic, needs 50 ticks instead of 100.
        c.run("tick 30", "hurt p2 100 p3", "tick 50");
        assertFalse(DownedManager.isDowned(c.p("p2")), "revived in half the time");
    }

    @Test
    void holdingSneakForThreeSecondsGivesUp() {
        // p2 sneaks while downed: 60 ticks of it end in death, sooner than the 100-tick bleed-out.
        c.run("hurt p2 100 p3", "sneak p2 on", "tick 59");
        assertTrue(c.p("p2").m_6084_());
        assertTrue(c.run("tick").stream().anyMatch(l -> l.startsWith("[death] p2 died (genericKill)")));
    }

    @Test
    void shootingMeleeReloadingAndUsingAreBlockedWhileDownedOrPaused() {
        c.run("hurt p2 100 p3");
        List<String> out = c.run("shoot p2", "reload p2", "melee p2", "use p2", "shoot p3");
        // Only the text before each line's last space is compared, so the trailing word is
        // ignored. Use writes no gun line and is checked through its FAIL result below.
        assertEquals(List.of("[gun] p2 cannot shoot", "[gun] p2 cannot reload", "[gun] p2 cannot strike with"),
                out.stream().filter(l -> l.startsWith("[gun] p2")).map(l -> l.substring(0, l.lastIndexOf(' '))).toList());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[use] p2 uses") && l.endsWith(": FAIL")));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[gun] p3 fires")));
        // Pausing blocks p3 too, though p3 is not downed and fired a moment before.
        out = c.run("p1 /bodycam pause", "shoot p3");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[gun] p3 cannot shoot")));
    }

    @Test
    void freeForAllHasNoDownedState() {
        // The two clicks mark field corners (20, 63, 20) and (24, 63, 24), which free for all
        // needs before it will start.
        c.run("p1 /bodycam stop", "click p1 left 20 63 20", "click p1 right 24 63 24", "p1 /bodycam field set",
                "p1 /bodycam mode ffa", "p1 /bodycam start", "hurt p2 100 p3");
        assertFalse(DownedManager.isDowned(c.p("p2")));
        assertTrue(c.p("p2").m_21224_());
    }
}
