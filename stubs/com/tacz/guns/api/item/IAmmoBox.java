// Stand-in for the TaCZ gun mod (not the real mod): an ammo box item.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    void setAmmoId(ItemStack box, ResourceLocation ammo);

    void setAmmoCount(ItemStack box, int count);

    ItemStack setAmmoLevel(ItemStack box, int level);
}
