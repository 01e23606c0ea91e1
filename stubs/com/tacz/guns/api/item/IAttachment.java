// Stand-in for the TaCZ gun mod (not the real mod): an attachment item.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    AttachmentType getType(ItemStack attachment);
}
