// Stand-in for Minecraft 1.20.1 (not the real game): the blocks the mod names, and the ones the flat world is made of.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", false, false, false, Set.of());
    public static final Block STONE = new Block("minecraft:stone", true, true, false, Set.of());
    public static final Block WATER = new Block("minecraft:water", false, false, true, Set.of());
    public static final Block LAVA = new Block("minecraft:lava", false, false, true, Set.of());
    public static final Block OAK_LEAVES = new Block("minecraft:oak_leaves", true, true, false, Set.of(BlockTags.f_13087_));
    public static final Block FIRE = new Block("minecraft:fire", false, false, false, Set.of(BlockTags.f_13076_));
    public static final Block f_50450_ = new Block("minecraft:magma_block", true, true, false, Set.of());
    public static final Block f_50685_ = new Block("minecraft:sweet_berry_bush", false, false, false, Set.of());
    /**
     * No collision here, while real powder snow holds up entities wearing leather boots and some
     * falling ones.
     */
    public static final Block f_152499_ = new Block("minecraft:powder_snow", false, false, false, Set.of());
    public static final Block f_50128_ = new Block("minecraft:cactus", false, true, false, Set.of());
    public static final Block f_50070_ = new Block("minecraft:cobweb", false, false, false, Set.of());

    private Blocks() {}
}
