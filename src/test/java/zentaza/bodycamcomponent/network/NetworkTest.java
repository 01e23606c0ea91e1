/*
 * Registers the packet channel once. It then builds one sample of each of nine packet types and
 * checks that BodyCamNetwork.CHANNEL.roundTrip gives back a packet equal to the sample.
 */
package zentaza.bodycamcomponent.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NetworkTest {

    @BeforeAll
    static void register() {
        BodyCamNetwork.register();
    }

    @Test
    void everyRegisteredPacketComesBackFieldForField() {
        UUID a = UUID.randomUUID();
        // Fractions, negatives, nested lists, a null-free UUID list, colours and both boolean
        // values exercise each kind of field.
        List<Object> packets = List.of(
                new DownedSyncPacket(List.of(a, UUID.randomUUID())),
                new DominationSyncPacket("blue", "red", List.of(new DominationSyncPacket.Point("A", 0.25f, true),
                        new DominationSyncPacket.Point("B", 1f, false))),
                new PingRequestPacket(1.5, 64.25, -3.75, 42),
                new PingPacket("p1", 10.5, 65.3, -2.0, true, 12000),
                new IntroPacket("unit", "team", 0x5555FF, "role", "name", 100),
                new OsdPacket(OsdPacket.PAUSE, "reason", 3),
                new AbilitySyncPacket("Team Leader", "Kestrel", 0xFF5555, true),
                new TeamScreenPacket("L", 1, "R", 2, true, false, List.of(new TeamScreenPacket.Entry(a, "p1", 57, 2))),
                new TeamActionPacket(TeamActionPacket.MOVE, a));
        // The samples are compared with equals, so a field lost or swapped on the way shows up as
        // a mismatch.
        for (Object p : packets) assertEquals(p, BodyCamNetwork.CHANNEL.roundTrip(p));
    }
}
