/*
 * Tells a client to start its intro: two text lines, a team colour, a role, a name and a
 * black-screen length in ticks. handle passes the record to IntroClientData.start, which stores it
 * and stamps the start time in milliseconds.
 */
package zentaza.bodycamcomponent.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 서버 → 클라이언트. 도입부 재생을 지시한다. */
public record IntroPacket(String unitLine, String teamLine, int teamColor,
                           String role, String name, int blackTicks) {

    public static void encode(IntroPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.unitLine);
        buf.m_130070_(msg.teamLine);
        buf.writeInt(msg.teamColor);
        buf.m_130070_(msg.role);
        buf.m_130070_(msg.name);
        // blackTicks is written last with m_130130_ and read back last with m_130242_, so the two
        // calls must stay paired.
        buf.m_130130_(msg.blackTicks);
    }

    public static IntroPacket decode(FriendlyByteBuf buf) {
        return new IntroPacket(buf.m_130277_(), buf.m_130277_(), buf.readInt(),
            buf.m_130277_(), buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(IntroPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // A newer packet replaces any intro already playing and restarts its clock.
        ctx.get().enqueueWork(() -> IntroClientData.start(msg));
        ctx.get().setPacketHandled(true);
    }
}
