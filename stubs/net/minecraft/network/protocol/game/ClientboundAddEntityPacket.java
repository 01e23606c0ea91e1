// Stand-in for Minecraft 1.20.1 (not the real game): tells a client to add an entity; the host's client copies it from this.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundAddEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {
}
