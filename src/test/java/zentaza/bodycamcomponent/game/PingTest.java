/*
 * Checks pings end to end. The local client's ping key sends a request, PingManager on the server
 * filters it and forwards a ping packet to the sender's team, and the last ping the client got is
 * read from PingClientData. Some tests instead feed PingManager.handle requests by hand, to reach
 * the cases the server drops.
 */
package zentaza.bodycamcomponent.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.PingClientData;
import zentaza.bodycamcomponent.network.PingRequestPacket;

/** Each test pings as a player of its own: the cooldown is kept per player by game time for the server's run. */
class PingTest {
    @TempDir Path dir;
    Console c;
    String me;

    /** me (the local client's player) and p2 on blue, p3 on red; me looks south at p3, p2 stands aside. */
    private void setUp(String me) {
        this.me = me;
        c = Console.blueAndRed(dir, me);
        // The last two numbers of a tp are yaw and pitch: yaw 0 faces south along +z, toward p3 at
        // z 5.5.
        c.run("tp " + me + " 0.5 64 0.5 0 0", "tp p2 -3 64 -3", "tp p3 0.5 64 5.5", "tick");
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    private static List<String> pings(List<String> out, String to) {
        // Only forwarded pings, keyed by the receiving player's name.
        return out.stream().filter(l -> l.startsWith("[packet → " + to + "] PingPacket[")).toList();
    }

    /**
     * The most recent ping the local client received.
     */
    private PingClientData.Ping last() { return PingClientData.pings.get(PingClientData.pings.size() - 1); }

    @Test
    void thePingKeyOnABlockPingsTheTeam() {
        setUp("a1");
        // Pitch 90 looks straight down, so the key pings the block at a1's own feet, (0.5, 64,
        // 0.5), with no entity, entityId -1.
        List<String> out = c.run("tp a1 0.5 64 0.5 0 90", "key ping", "tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → server from a1] PingRequestPacket[x=0.5, y=64.0, z=0.5")
                && l.endsWith("entityId=-1]")));
        assertEquals(1, pings(out, "p2").size());
        assertTrue(pings(out, "p2").get(0).startsWith("[packet → p2] PingPacket[sender=a1, x=0.5, y=64.0, z=0.5"));
        // A plain block ping lasts 6000 ms.
        assertTrue(pings(out, "p2").get(0).endsWith("enemy=false, lifetimeMs=6000]"));
        assertTrue(pings(out, "p3").isEmpty(), "not to the other team");
        assertEquals("a1", last().sender());
    }

    @Test
    void thePingKeyOnAVisibleEnemyMarksItAboveItsHead() {
        setUp("b1");
        // b1 looks south straight at p3, so the request names p3's entity id.
        List<String> out = c.run("key ping", "tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → server from b1] PingRequestPacket[")
                && l.endsWith("entityId=" + c.p("p3").m_19879_() + "]")));
        assertTrue(pings(out, "p2").get(0).contains("enemy=true"));
        assertTrue(last().enemy());
        // The enemy marker sits 2.1 above p3's feet at 64, at y 66.1.
        assertEquals(66.1, last().y(), 1e-6);
        assertEquals(5.5, last().z(), 1e-6);
    }

    @Test
    void theServerDropsPingsOnCooldownOutOfRangeOutOfSightOrFromASpectator() {
        setUp("c1");
        ServerPlayer p = c.p("c1");
        PingManager.handle(p, new PingRequestPacket(0.5, 64, 3.5, -1));
        // This second request comes within the 10-tick cooldown of the first, so it is dropped.
        PingManager.handle(p, new PingRequestPacket(0.5, 64, 2.5, -1));
        assertEquals(3.5, last().z(), 1e-6, "the second one within 10 ticks is dropped");
        c.run("tick 10");
        // z 300.5 is out of range; the 10 ticks before it rule out the cooldown.
        PingManager.handle(p, new PingRequestPacket(0.5, 64, 300.5, -1));
        // The two stone blocks stand between c1 and z 8.5, so the next ping is out of sight.
        c.run("tick 10", "setblock 0 64 3 stone", "setblock 0 65 3 stone");
        PingManager.handle(p, new PingRequestPacket(0.5, 64, 8.5, -1));
        c.run("tick 10");
        // A spectator's ping is dropped even at z 1.5, within range and in view.
        p.m_143403_(GameType.SPECTATOR);
        PingManager.handle(p, new PingRequestPacket(0.5, 64, 1.5, -1));
        assertEquals(3.5, last().z(), 1e-6, "out of range, behind a wall, from a spectator");
        p.m_143403_(GameType.SURVIVAL);
        // The id of teammate p2 is not an enemy, so the request falls back to the block at (1.5,
        // 64, 1.5).
        PingManager.handle(p, new PingRequestPacket(1.5, 64, 1.5, c.p("p2").m_19879_()));
        assertEquals(1.5, last().x(), 1e-6, "a teammate's id falls back to a block ping");
        assertTrue(!last().enemy());
    }

    @Test
    void anOperatorsPingsLastTwiceAsLongAndAReconSpotsAnEnemyItScopes() {
        setUp("d1");
        // Starting the match moves everyone, so the positions are set again.
        c.run("d1 /bodycam start", "tp d1 0.5 64 0.5 0 90", "tp p3 0.5 64 5.5", "tp p2 -3 64 -3", "tick");
        // Giving d1's own role to the operator setting doubles its ping lifetime from 6000 to
        // 12000 ms.
        BodyCamConfig.OPERATOR_ROLE.set(GameManager.roleOf(c.p("d1")));
        c.run("key ping", "tick");
        assertEquals(12000, last().lifetimeMs());

        BodyCamConfig.OPERATOR_ROLE.set("-");
        BodyCamConfig.RECON_ROLE.set(GameManager.roleOf(c.p("d1")));
        // Facing p3 through a scope for 19 ticks sends nothing. The 20th tick shares p3's position
        // with p2 and tells d1 so in the action bar.
        List<String> out = c.run("tp d1 0.5 64 0.5 0 0", "scope d1 on", "tick 19");
        assertTrue(pings(out, "p2").isEmpty());
        out = c.run("tick");
        assertTrue(pings(out, "p2").get(0).contains("enemy=true"));
        assertTrue(out.contains("[actionbar → d1] 적 위치 공유"));
    }
}
