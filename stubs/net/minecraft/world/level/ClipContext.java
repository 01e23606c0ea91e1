// Stand-in for Minecraft 1.20.1 (not the real game): a ray for Level.clip.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
    public enum Block { VISUAL, OUTLINE }

    public enum Fluid { NONE }
}
