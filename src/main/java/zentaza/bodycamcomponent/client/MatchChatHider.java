package zentaza.bodycamcomponent.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.AbilityClientData;

/**
 * 경기 중(역할 지급 후) 채팅창을 통째로 숨긴다. 설정으로 끌 수 있다.
 * 역할을 받기 전에는 건드리지 않고, 채팅 입력창이 열려 있을 땐 입력을 위해 풀어둔다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class MatchChatHider {

    private MatchChatHider() {
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the chat panel is affected. Every other overlay renders normally.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.CHAT_PANEL.id())) {
            return;
        }
        if (!BodyCamConfig.HIDE_CHAT_IN_MATCH.get()) {
            return;
        }
        // An empty role means none has been assigned yet, which is treated as being outside a
        // match.
        if (AbilityClientData.role.isEmpty()) {
            return; // 비경기 중엔 평소대로 둔다
        }
        if (Minecraft.m_91087_().f_91080_ instanceof ChatScreen) {
            return; // 채팅을 칠 때는 입력창을 가리지 않도록 풀어둔다
        }
        // This is checked every frame, so chat reappears as soon as any condition above changes.
        event.setCanceled(true);
    }
}
