// Stand-in for Minecraft 1.20.1 (not the real game): a coloured dust particle.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) {
    /** The colour as 0xRRGGBB. */
    public int rgb() {
        return Math.round(color.x() * 255) << 16 | Math.round(color.y() * 255) << 8 | Math.round(color.z() * 255);
    }
}
