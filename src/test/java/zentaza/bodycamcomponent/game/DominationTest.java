/*
 * Checks domination scoring with one point, A, added where p1 stands at (20, 64, 20), a target of
 * 2 and the match started before every test. Progress is read from console lines and from
 * DominationClientData, the HUD state the local client holds after the sync packets.
 */
package zentaza.bodycamcomponent.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.network.DominationClientData;
import zentaza.bodycamcomponent.network.DominationSyncPacket;

class DominationTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = Console.blueAndRed(dir, "p1");
        c.run("tp p1 20 64 20", "p1 /bodycam point add a", "p1 /bodycam mode dom", "p1 /bodycam domtarget 2", "p1 /bodycam start");
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    /**
     * The first point of the last synced HUD state, so it only moves when a sync packet arrives.
     */
    private DominationSyncPacket.Point hud() { return DominationClientData.current.points().get(0); }

    @Test
    void holdingAPointCapturesItScoresEvery100TicksAndWinsAtTheTarget() {
        c.run("tp p1 20 64 20");
        // 100 ticks of holding are expected to capture the point, announce it with a sound, and
        // score blue's first point.
        List<String> out = c.run("tick 100");
        String blue = GameManager.teamDisplay(c.host.server, "blue");
        assertTrue(out.contains("[chat] [거점 A] " + blue + " 점령"));
        assertTrue(out.contains("[sound → p1] minecraft:entity.player.levelup at (20, 63, 20)"));
        // 100 ticks at one HUD packet per 5 ticks give 20 packets to p3.
        assertEquals(20, out.stream().filter(l -> l.startsWith("[packet → p3] DominationSyncPacket")).count(), "a HUD packet every 5 ticks");
        assertTrue(out.contains("[particles] dust #D9D9D9 ×60 over x 17.0..24.0, z 17.0..24.0 at y 64.02"));
        assertTrue(out.contains("[actionbar → p1] 거점 A  " + blue + " 50%"));
        assertEquals(1, ScoreManager.teamScore("blue"));

        // A second 100 ticks bring blue to the target of 2, which ends the match.
        out = c.run("tick 100");
        assertFalse(GameManager.isRunning());
        assertTrue(out.contains("[chat] [작전 종료] " + blue + " 승리"));
        // p1 held the point for 200 ticks but is credited 5 seconds, the 100 ticks that took the
        // share from 0.5 to 1.0.
        assertTrue(out.stream().anyMatch(l -> l.contains("p1 · 사살 0 · 손실 0 · 거점 5초")));
    }

    @Test
    void twoTeamsOnAPointContestItAndAnotherTeamDrainsProgressBeforeBuildingItsOwn() {
        c.run("tp p1 20 64 20", "tick 40");
        // Each tick of blue progress adds 0.005 to the left share: 0.5 + 40 × 0.005 = 0.7.
        assertEquals(0.7f, hud().leftShare(), 1e-6);
        List<String> out = c.run("tp p3 21 64 21", "tick 5");
        assertTrue(hud().contested());
        assertEquals(0.7f, hud().leftShare(), 1e-6, "progress frozen while contested");
        assertTrue(out.contains("[actionbar → p3] 거점 A  대치 중"));
        c.run("tp p1 0 64 0", "tick 45");
        assertFalse(hud().contested());
        // Once p1 leaves, red's first 40 ticks drain blue's share back to 0.5 and the last 5 build
        // red's: 0.5 − 5 × 0.005 = 0.475.
        assertEquals(0.475f, hud().leftShare(), 1e-6, "blue's 40 drained, then red built 5");
        // 40 progress ticks at 20 per second give 2 seconds; the contested ticks add none.
        assertEquals(2, DominationManager.captureSeconds(c.p("p1").m_20148_()), "40 ticks of progress for p1");
    }
}
