/*
 * Shows or hides an on-screen indicator on the client: kind picks pause, play, stop or hide, with
 * a sub text and a seconds value. handle passes the record to OsdClientData.show, which keeps only
 * the latest one.
 */
package zentaza.bodycamcomponent.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 서버 → 클라이언트. 화면 OSD(일시정지/재생/정지) 표시 또는 숨김. */
public record OsdPacket(int kind, String sub, int seconds) {

    /**
     * With HIDE, OsdClientData.show stores null instead of the packet, but it still resets the
     * start time.
     */
    public static final int HIDE = 0;
    public static final int PAUSE = 1;
    public static final int PLAY = 2;
    public static final int STOP = 3;

    public static void encode(OsdPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.kind);
        buf.m_130070_(msg.sub);
        buf.m_130130_(msg.seconds);
    }

    public static OsdPacket decode(FriendlyByteBuf buf) {
        return new OsdPacket(buf.m_130242_(), buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(OsdPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> OsdClientData.show(msg));
        ctx.get().setPacketHandled(true);
    }
}
