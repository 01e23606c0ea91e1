/*
 * Carries one teammate ping from the server to the client. Encode and decode mirror each other
 * field by field. Handle hands the decoded ping to PingClientData on the client's main thread and
 * marks the packet handled straight away.
 */
package zentaza.bodycamcomponent.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 서버 → 클라이언트: 팀원이 찍은 핑 하나. */
public record PingPacket(String sender, double x, double y, double z, boolean enemy, int lifetimeMs) {

    public static void encode(PingPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.sender);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeBoolean(msg.enemy);
        buf.m_130130_(msg.lifetimeMs);
    }

    /**
     * Reads fields in exactly the order encode writes them: sender, x, y, z, enemy flag, lifetime.
     * A field added to one method must be added at the same position in the other, or every later
     * value is read wrongly.
     */
    public static PingPacket decode(FriendlyByteBuf buf) {
        return new PingPacket(buf.m_130277_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(PingPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> PingClientData.add(msg));
        ctx.get().setPacketHandled(true);
    }
}
