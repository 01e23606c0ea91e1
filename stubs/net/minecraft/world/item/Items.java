// Stand-in for Minecraft 1.20.1 (not the real game): the air item, which unknown ids resolve to.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());

    private Items() {}
}
