// Stand-in for the TaCZ gun mod (not the real mod): look-ups in the loaded gun pack.
package com.tacz.guns.api;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;

import standin.TaczPack;

public final class TimelessAPI {
    private TimelessAPI() {}

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() { return TaczPack.GUNS.entrySet(); }

    public static Set<Map.Entry<ResourceLocation, CommonAttachmentIndex>> getAllCommonAttachmentIndex() {
        return TaczPack.ATTACHMENTS.entrySet();
    }

    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation id) { return Optional.ofNullable(TaczPack.AMMO.get(id)); }
}
