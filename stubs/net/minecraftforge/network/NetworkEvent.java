// Stand-in for Minecraft Forge 47 (not the real mod loader): the context a packet handler runs in.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {}

    public static final class Context {
        @Nullable private final ServerPlayer sender;
        public boolean handled;

        public Context(@Nullable ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a client-to-server packet; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return sender; }

        /** One thread serves client and server here, so the work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean v) { handled = v; }
    }
}
