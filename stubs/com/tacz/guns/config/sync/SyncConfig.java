// Stand-in for the TaCZ gun mod (not the real mod): the synced config value the mod reads.
package com.tacz.guns.config.sync;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SyncConfig {
    /** How many stacks of ammo one box level holds. */
    public static final ForgeConfigSpec.IntValue AMMO_BOX_STACK_SIZE =
            new ForgeConfigSpec.Builder().defineInRange("ammoBoxStackSize", 3, 1, 64);

    private SyncConfig() {}
}
