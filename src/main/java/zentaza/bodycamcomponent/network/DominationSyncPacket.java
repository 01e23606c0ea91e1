/*
 * Builds a snapshot of the capture points: the left and right team names and a list of points,
 * each with a name, the left team's share and a contested flag. decode rebuilds the list in the
 * order encode wrote it, and handle replaces DominationClientData.current with the whole new
 * snapshot.
 */
package zentaza.bodycamcomponent.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 서버 → 클라이언트: 점령 지점 스냅샷.
 */
public record DominationSyncPacket(String leftTeam, String rightTeam, List<Point> points) {

    /** 점령 지점 하나의 표시용 상태. {@code leftShare}는 왼쪽 팀 지분. */
    public record Point(String name, float leftShare, boolean contested) {}

    /**
     * Blank team names and no points, used as the client's value before any snapshot arrives.
     */
    public static final DominationSyncPacket EMPTY = new DominationSyncPacket("", "", List.of());

    public static void encode(DominationSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.leftTeam);
        buf.m_130070_(msg.rightTeam);
        // The point count is written before the points so decode knows how many follow; an empty
        // list sends only a count of zero.
        buf.m_130130_(msg.points.size());
        for (Point p : msg.points) {
            buf.m_130070_(p.name());
            buf.writeFloat(p.leftShare());
            buf.writeBoolean(p.contested());
        }
    }

    public static DominationSyncPacket decode(FriendlyByteBuf buf) {
        String left = buf.m_130277_();
        String right = buf.m_130277_();
        int n = buf.m_130242_();
        // The list is presized from the count read off the wire.
        List<Point> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Point(buf.m_130277_(), buf.readFloat(), buf.readBoolean()));
        }
        return new DominationSyncPacket(left, right, list);
    }

    public static void handle(DominationSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The record is swapped in with one assignment, so a reader sees either the old snapshot
        // or the new one, never a mix.
        ctx.get().enqueueWork(() -> DominationClientData.current = msg);
        ctx.get().setPacketHandled(true);
    }
}
