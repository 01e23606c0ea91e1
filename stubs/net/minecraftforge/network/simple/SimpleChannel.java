// Stand-in for Minecraft Forge 47 (not the real mod loader): encodes each message, decodes it and runs its handler on the receiving side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;
import standin.Out;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * This stub ignores the direction, whereas Forge rejects a packet that arrives in the wrong
     * direction.
     */
    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Codec<M> c = new Codec<>(id, encoder, decoder, handler);
        byType.put(type, c);
        byId.put(id, c);
    }

    /** Writes the id and the message, then reads both back as the receiving side would. */
    @SuppressWarnings("unchecked")
    public <M> Object roundTrip(M msg) {
        Codec<M> out = (Codec<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.id());
        out.encoder().accept(msg, buf);
        return byId.get(buf.m_130242_()).decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private void handle(Object msg, NetworkEvent.Context ctx) {
        ((Codec<Object>) byType.get(msg.getClass())).handler().accept(msg, () -> ctx);
    }

    /** The local client's player handles the message; one to another player is printed. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer p : target.players().get()) {
            Object received = roundTrip(msg);
            // This stub handles the message at once on the calling thread, while Forge handles it
            // on the network thread after transport.
            if (Host.current().isLocal(p)) handle(received, new NetworkEvent.Context(null));
            else Out.changed("packet → " + p.m_6302_(), received.toString());
        }
    }

    public <M> void sendToServer(M msg) {
        ServerPlayer sender = Host.current().localServerPlayer();
        if (sender == null) return;
        Object received = roundTrip(msg);
        Out.tag("packet → server from " + sender.m_6302_(), received.toString());
        handle(received, new NetworkEvent.Context(sender));
    }
}
