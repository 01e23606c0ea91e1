// Stand-in for Minecraft 1.20.1 (not the real game): a ray's hit on a block, or its miss.
package net.minecraft.world.phys;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    @Nullable public final Direction face;
    @Nullable public final BlockPos pos;

    public BlockHitResult(Vec3 location, @Nullable Direction face, @Nullable BlockPos pos) {
        super(location);
        this.face = face;
        this.pos = pos;
    }

    @Override public Type m_6662_() { return pos == null ? Type.MISS : Type.BLOCK; }
}
