/*
 * Carries a team-screen button press from a client to the server: an action code and a target
 * player UUID. handle takes the sending player and, on the server thread, calls
 * TeamBalancer.handle through Safe.run under the label "팀 배정 화면".
 */
package zentaza.bodycamcomponent.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import zentaza.bodycamcomponent.game.TeamBalancer;
import zentaza.bodycamcomponent.util.Safe;

/** 클라이언트 → 서버: 팀 배정 화면의 버튼/확인 조작. */
public record TeamActionPacket(int action, UUID target) {

    /**
     * Action codes sent as the action field; handle forwards the raw int, so a value outside 0 to
     * 5 still reaches TeamBalancer.handle.
     */
    public static final int OPEN = 0;
    public static final int MOVE = 1;
    public static final int AUTO = 2;
    public static final int SHUFFLE = 3;
    public static final int CONFIRM = 4;
    public static final int CLOSE = 5;

    public static final UUID NONE = new UUID(0, 0);

    public static void encode(TeamActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.action);
        // target is written on every send, whatever the action, so every packet carries some UUID.
        buf.m_130077_(msg.target);
    }

    public static TeamActionPacket decode(FriendlyByteBuf buf) {
        return new TeamActionPacket(buf.m_130242_(), buf.m_130259_());
    }

    public static void handle(TeamActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read on the network thread before the work is queued; when it is null, the
        // queued task does nothing.
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender != null) Safe.run("팀 배정 화면", () -> TeamBalancer.handle(sender, msg.action(), msg.target()));
        });
        ctx.get().setPacketHandled(true);
    }
}
