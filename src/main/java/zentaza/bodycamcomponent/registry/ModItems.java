/*
 * Registers a single item, the region wand, with a Forge deferred register in the
 * "bodycamcomponent" namespace, using RegionWandItem's no-argument constructor.
 */
package zentaza.bodycamcomponent.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import zentaza.bodycamcomponent.item.RegionWandItem;

/** 등록되는 아이템(범위 지팡이). */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "bodycamcomponent");

    /**
     * RegionWandItem::new is called only during item registration, so REGION_WAND.get() fails if
     * called before that.
     */
    public static final RegistryObject<Item> REGION_WAND =
            ITEMS.register("region_wand", RegionWandItem::new);

    private ModItems() {}
}
