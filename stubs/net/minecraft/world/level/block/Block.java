// Stand-in for Minecraft 1.20.1 (not the real game): a kind of block, with the few properties the world needs.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** Every block by id, for the console's setblock. */
    public static final Map<String, Block> BY_ID = new LinkedHashMap<>();

    public final String id;
    /** A full cube you can stand on and bump into. */
    public final boolean solid;
    /** Has a collision shape without being a full cube. */
    public final boolean collides;
    public final boolean fluid;
    public final Set<TagKey<Block>> tags;
    public final BlockState state = new BlockState(this);

    public Block(String id, boolean solid, boolean collides, boolean fluid, Set<TagKey<Block>> tags) {
        this.id = id;
        this.solid = solid;
        this.collides = collides;
        this.fluid = fluid;
        this.tags = tags;
        BY_ID.put(id, this);
    }

    @Override public String toString() { return id; }
}
