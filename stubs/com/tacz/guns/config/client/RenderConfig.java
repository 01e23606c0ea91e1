// Stand-in for the TaCZ gun mod (not the real mod): the client HUD options the mod turns off.
package com.tacz.guns.config.client;

import com.tacz.guns.client.renderer.crosshair.CrosshairType;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RenderConfig {
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.ConfigValue<CrosshairType> CROSSHAIR_TYPE = B.define("crosshairType", CrosshairType.DOT_1);
    public static final ForgeConfigSpec.BooleanValue GUN_HUD_ENABLE = B.define("gunHudEnable", true);
    public static final ForgeConfigSpec.BooleanValue KILL_AMOUNT_ENABLE = B.define("killAmountEnable", true);

    private RenderConfig() {}
}
