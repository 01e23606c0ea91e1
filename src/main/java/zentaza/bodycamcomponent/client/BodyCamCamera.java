/*
 * Locks the view to first person: at the end of every client tick with a local player present, any
 * other camera type is switched back and a Korean message saying the bodycam view can't be changed
 * is shown.
 */
package zentaza.bodycamcomponent.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class BodyCamCamera {

    private static final boolean ALLOW_THIRD_PERSON_IN_CREATIVE = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Because this runs every tick, any camera change is undone by the end of the tick that
        // sees it.
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.f_91065_.m_93063_(
                    Component.m_237113_("바디캠 시점은 변경할 수 없습니다"), false);
        }
    }
}
