/*
 * Carries one player's ability role, team, team colour and see-allies-through-walls flag from
 * server to client, and handle copies them into the static fields of AbilityClientData.
 */
package zentaza.bodycamcomponent.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 서버 → 클라이언트. 본인의 능력 역할/팀/허가 상태를 동기화한다. */
public record AbilitySyncPacket(String role, String team, int teamColor, boolean seeAlliesThroughWalls) {

    /**
     * The write order here is the wire format: decode reads role, team, colour and flag in exactly
     * this order, so any change must be made in both places.
     */
    public static void encode(AbilitySyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.role);
        buf.m_130070_(msg.team);
        buf.writeInt(msg.teamColor);
        buf.writeBoolean(msg.seeAlliesThroughWalls);
    }

    public static AbilitySyncPacket decode(FriendlyByteBuf buf) {
        return new AbilitySyncPacket(buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.readBoolean());
    }

    public static void handle(AbilitySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The copy runs later as queued work on the client's main thread, while setPacketHandled
        // below is called right away without waiting for it.
        ctx.get().enqueueWork(() -> {
            AbilityClientData.role = msg.role();
            AbilityClientData.team = msg.team();
            AbilityClientData.teamColor = msg.teamColor();
            AbilityClientData.seeAlliesThroughWalls = msg.seeAlliesThroughWalls();
        });
        ctx.get().setPacketHandled(true);
    }
}
