/*
 * Carries a player's ping request to the server. On arrival the sending player is taken from the
 * network context, and PingManager.handle runs for that player on the server thread inside
 * Safe.run. A failure there is therefore handled under the "핑 요청" label instead of escaping the
 * network handler.
 */
package zentaza.bodycamcomponent.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import zentaza.bodycamcomponent.game.PingManager;
import zentaza.bodycamcomponent.util.Safe;

/** 클라이언트 → 서버: 핑 요청. {@code entityId}가 -1이면 블록 위치 핑. */
public record PingRequestPacket(double x, double y, double z, int entityId) {

    public static void encode(PingRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeInt(msg.entityId);
    }

    public static PingRequestPacket decode(FriendlyByteBuf buf) {
        return new PingRequestPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt());
    }

    public static void handle(PingRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is captured before enqueueing so the queued task holds the player directly.
        // When getSender returns null, the task does nothing.
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender != null) Safe.run("핑 요청", () -> PingManager.handle(sender, msg));
        });
        ctx.get().setPacketHandled(true);
    }
}
