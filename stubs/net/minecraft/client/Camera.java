// Stand-in for Minecraft 1.20.1 (not the real game): where the client's view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 position) {
    public Vec3 m_90583_() { return position; }
}
