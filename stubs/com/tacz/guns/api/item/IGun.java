// Stand-in for the TaCZ gun mod (not the real mod): a gun item, whose state is kept in the stack's tag.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack gun);

    boolean hasAttachmentLock(ItemStack gun);

    boolean allowAttachment(ItemStack gun, ItemStack attachment);

    void installAttachment(ItemStack gun, ItemStack attachment);

    ItemStack getAttachment(ItemStack gun, AttachmentType type);

    void setCurrentAmmoCount(ItemStack gun, int count);
}
