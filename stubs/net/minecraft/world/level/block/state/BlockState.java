// Stand-in for Minecraft 1.20.1 (not the real game): a block in the world, answering the safe-spawn questions.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public final Block block;

    public BlockState(Block block) { this.block = block; }

    /**
     * Ignores the face; the real check depends on the block's shape on that side.
     */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) { return block.solid; }

    public boolean m_60713_(Block b) { return block == b; }

    public boolean m_204336_(TagKey<Block> tag) { return block.tags.contains(tag); }

    public VoxelShape m_60812_(Level level, BlockPos pos) { return new VoxelShape(!block.solid && !block.collides); }

    public FluidState m_60819_() { return new FluidState(!block.fluid); }

    @Override public String toString() { return block.id; }
}
