// Stand-in for the TaCZ gun mod (not the real mod): a gun's data from the pack.
package com.tacz.guns.resource.pojo.data.gun;

import java.util.List;
import java.util.Set;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount;
    /** Magazine size with an extended magazine of level 1, 2. */
    public final int[] extendedMagAmmo;
    private final List<FireMode> fireModes;
    public final Set<String> allowedAttachments;

    public GunData(ResourceLocation ammoId, int ammoAmount, int[] extendedMagAmmo, List<FireMode> fireModes,
                   Set<String> allowedAttachments) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
        this.extendedMagAmmo = extendedMagAmmo;
        this.fireModes = fireModes;
        this.allowedAttachments = allowedAttachments;
    }

    public ResourceLocation getAmmoId() { return ammoId; }

    public int getAmmoAmount() { return ammoAmount; }

    public List<FireMode> getFireModeSet() { return fireModes; }
}
