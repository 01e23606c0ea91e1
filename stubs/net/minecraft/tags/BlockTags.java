// Stand-in for Minecraft 1.20.1 (not the real game): the block tags a safe spawn avoids.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** Floors nobody should stand on. */
    public static final TagKey<Block> f_13087_ = new TagKey<>(new ResourceLocation("minecraft:leaves"));
    /** Blocks that burn whoever stands in them. */
    public static final TagKey<Block> f_13076_ = new TagKey<>(new ResourceLocation("minecraft:fire"));

    private BlockTags() {}
}
