// Stand-in for Minecraft 1.20.1 (not the real game): a kind of item.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public final int maxStackSize;

    public Item(Properties p) { maxStackSize = p.max; }

    /** False keeps a left click from breaking the block. */
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player miner) { return true; }

    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        private int max = 64;

        public Properties m_41487_(int n) {
            max = n;
            return this;
        }
    }
}
