/*
 * Forces three TaCZ client render options at the end of every client tick: the crosshair type is
 * set to EMPTY and the gun HUD and kill counter are turned off, so any change a user makes to them
 * is undone on the next tick. Each option is written only when its current value differs.
 */
package zentaza.bodycamcomponent.client;

import com.mojang.logging.LogUtils;
import com.tacz.guns.client.renderer.crosshair.CrosshairType;
import com.tacz.guns.config.client.RenderConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class TaczClientSettings {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set after the first error that is not an IllegalStateException; from then on every tick
     * returns at once, so the warning is logged a single time per session.
     */
    private static boolean failed = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (failed) {
            return;
        }
        try {
            if (RenderConfig.CROSSHAIR_TYPE.get() != CrosshairType.EMPTY) {
                RenderConfig.CROSSHAIR_TYPE.set(CrosshairType.EMPTY);
            }
            if (RenderConfig.GUN_HUD_ENABLE.get()) {
                RenderConfig.GUN_HUD_ENABLE.set(false);
            }
            if (RenderConfig.KILL_AMOUNT_ENABLE.get()) {
                RenderConfig.KILL_AMOUNT_ENABLE.set(false);
            }
        } catch (IllegalStateException ignored) {
            // 설정이 아직 초기화 전
        } catch (Throwable t) {
            failed = true;
            LOGGER.warn("[BodyCam] Failed to apply TaCZ client settings", t);
        }
    }
}
