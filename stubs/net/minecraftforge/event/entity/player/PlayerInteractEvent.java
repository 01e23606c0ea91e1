// Stand-in for Minecraft Forge 47 (not the real mod loader): a player clicks a block or uses an item.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    protected PlayerInteractEvent(Player p) { super(p); }

    /**
     * This stub always returns the main-hand stack; Forge returns the stack in the event's hand.
     */
    public ItemStack getItemStack() { return getEntity().m_21205_(); }

    public static class LeftClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;

        public LeftClickBlock(Player p, BlockPos pos) {
            super(p);
            this.pos = pos;
        }

        public BlockPos getPos() { return pos; }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        private InteractionResult result = InteractionResult.PASS;

        public RightClickItem(Player p) { super(p); }

        public void setCancellationResult(InteractionResult r) { result = r; }

        public InteractionResult getCancellationResult() { return result; }
    }
}
