/*
 * Sends the team assignment screen to clients: each team's name and colour, whether the viewer may
 * edit, whether to open the screen now, and one entry per player with id, name, rating and side.
 * decode mirrors encode field by field. handle passes the result to TeamScreenData.receive, which
 * stores it, bumps a version counter and sets openRequested when open is true.
 */
package zentaza.bodycamcomponent.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 서버 → 클라이언트: 팀 배정 화면 상태.
 *
 * @param canEdit 편집이 허용되면 true.
 * @param open    화면을 새로 띄울 신호.
 */
public record TeamScreenPacket(String leftName, int leftColor,
                                String rightName, int rightColor,
                                boolean canEdit, boolean open,
                                List<Entry> entries) {

    public record Entry(UUID id, String name, int rating, int side) {}

    public static void encode(TeamScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.leftName);
        buf.writeInt(msg.leftColor);
        buf.m_130070_(msg.rightName);
        buf.writeInt(msg.rightColor);
        buf.writeBoolean(msg.canEdit);
        buf.writeBoolean(msg.open);
        // The entry count comes before the entries, and each entry follows as id, name, rating,
        // side; zero entries gives an empty list.
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130077_(e.id());
            buf.m_130070_(e.name());
            buf.m_130130_(e.rating());
            buf.m_130130_(e.side());
        }
    }

    public static TeamScreenPacket decode(FriendlyByteBuf buf) {
        String leftName = buf.m_130277_();
        int leftColor = buf.readInt();
        String rightName = buf.m_130277_();
        int rightColor = buf.readInt();
        boolean canEdit = buf.readBoolean();
        boolean open = buf.readBoolean();
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen in the same
            // id, name, rating, side order as encode writes them.
            list.add(new Entry(buf.m_130259_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_()));
        }
        return new TeamScreenPacket(leftName, leftColor, rightName, rightColor, canEdit, open, list);
    }

    public static void handle(TeamScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // receive only ever sets openRequested and never clears it, so a later packet with open
        // false leaves an earlier open request standing.
        ctx.get().enqueueWork(() -> TeamScreenData.receive(msg));
        ctx.get().setPacketHandled(true);
    }
}
