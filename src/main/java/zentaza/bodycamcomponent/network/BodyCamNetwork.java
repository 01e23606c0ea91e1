/*
 * Creates the mod's single SimpleChannel, named bodycamcomponent:main, and registers nine message
 * types on it, each with its encode, decode and handle methods and a fixed direction. Seven go
 * from server to client; PingRequestPacket and TeamActionPacket go from client to server. Message
 * ids come from the order of registration, so both ends must run the same register method.
 */
package zentaza.bodycamcomponent.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 모드 네트워크 채널과 패킷 등록.
 */
public final class BodyCamNetwork {

    /**
     * The same string is offered as this side's protocol version and is the only value accepted
     * from a client or a server, so a peer with a different value is refused.
     */
    private static final String VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("bodycamcomponent", "main"),
        () -> VERSION,
        VERSION::equals,
        VERSION::equals
    );

    private BodyCamNetwork() {}

    public static void register() {
        // Ids are handed out from 0 to 8 in call order by id++, so AbilitySyncPacket gets 6 and
        // TeamActionPacket gets 8. Inserting or reordering a registration shifts every later id.
        int id = 0;
        CHANNEL.registerMessage(id++, DownedSyncPacket.class,
            DownedSyncPacket::encode, DownedSyncPacket::decode, DownedSyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DominationSyncPacket.class,
            DominationSyncPacket::encode, DominationSyncPacket::decode, DominationSyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // This one and TeamActionPacket are the only registrations sent from client to server.
        CHANNEL.registerMessage(id++, PingRequestPacket.class,
            PingRequestPacket::encode, PingRequestPacket::decode, PingRequestPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, PingPacket.class,
            PingPacket::encode, PingPacket::decode, PingPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, IntroPacket.class,
            IntroPacket::encode, IntroPacket::decode, IntroPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OsdPacket.class,
            OsdPacket::encode, OsdPacket::decode, OsdPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AbilitySyncPacket.class,
            AbilitySyncPacket::encode, AbilitySyncPacket::decode, AbilitySyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TeamScreenPacket.class,
            TeamScreenPacket::encode, TeamScreenPacket::decode, TeamScreenPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TeamActionPacket.class,
            TeamActionPacket::encode, TeamActionPacket::decode, TeamActionPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }
}
