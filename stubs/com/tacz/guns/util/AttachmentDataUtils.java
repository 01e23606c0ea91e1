// Stand-in for the TaCZ gun mod (not the real mod): magazine size with the fitted extended magazine.
package com.tacz.guns.util;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.item.ItemStack;

import standin.TaczPack;

public final class AttachmentDataUtils {
    private AttachmentDataUtils() {}

    public static int getAmmoCountWithAttachment(ItemStack gun, GunData data) {
        ItemStack mag = ((IGun) gun.m_41720_()).getAttachment(gun, AttachmentType.EXTENDED_MAG);
        int level = mag.m_41619_() ? 0 : TaczPack.attachment(mag).getData().getExtendedMagLevel();
        return level == 0 ? data.getAmmoAmount() : data.extendedMagAmmo[Math.min(level, data.extendedMagAmmo.length) - 1];
    }
}
