// Stand-in for Minecraft Forge 47 (not the real mod loader): picks the players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(s -> () -> List.copyOf(Host.current().server.m_6846_().m_11314_()));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> () -> List.of(s.get()));

    private final Function<Supplier<T>, Supplier<List<ServerPlayer>>> targets;

    private PacketDistributor(Function<Supplier<T>, Supplier<List<ServerPlayer>>> targets) { this.targets = targets; }

    public PacketTarget noArg() { return new PacketTarget(targets.apply(null)); }

    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(targets.apply(arg)); }

    /**
     * This stub holds only the player list, while Forge's PacketTarget also holds the packet
     * sender.
     */
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
