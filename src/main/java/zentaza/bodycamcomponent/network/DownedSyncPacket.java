/*
 * Sends the UUIDs of every downed player to clients as a count followed by the ids. On the
 * client's main thread, the decoded list goes to DownedManager.setClientDowned.
 */
package zentaza.bodycamcomponent.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import zentaza.bodycamcomponent.downed.DownedManager;

/** 서버 → 클라이언트. 현재 기절 중인 플레이어 목록을 동기화한다. */
public record DownedSyncPacket(List<UUID> downed) {

    public static void encode(DownedSyncPacket msg, FriendlyByteBuf buf) {
        // With an empty list, only the count of zero is written and decode returns an empty list.
        buf.m_130130_(msg.downed.size());
        for (UUID id : msg.downed) buf.m_130077_(id);
    }

    public static DownedSyncPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<UUID> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130259_());
        return new DownedSyncPacket(list);
    }

    public static void handle(DownedSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Each packet carries the whole current list, not a change, so the client takes it as it
        // stands.
        ctx.get().enqueueWork(() -> DownedManager.setClientDowned(msg.downed()));
        ctx.get().setPacketHandled(true);
    }
}
