// Stand-in for Minecraft Forge 47 (not the real mod loader): the item and entity type registries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(Items.f_41852_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(null);

    static {
        ITEMS.register(new ResourceLocation("minecraft:air"), Items.f_41852_);
    }

    private ForgeRegistries() {}
}
