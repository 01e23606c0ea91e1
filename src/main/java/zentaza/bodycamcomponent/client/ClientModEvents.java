/*
 * Registers client-only pieces on the mod event bus: eight HUD overlays, a desaturation shader,
 * the corpse entity renderer and the ping key mapping. Each overlay is wrapped by safe, so an
 * exception in one overlay is logged under its name and the rest of the HUD still draws. The
 * shader instance reaches LowHealthEffect.shader through the registration callback. If loading
 * fails, that field is set to null instead.
 */
package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.registry.ModEntities;
import zentaza.bodycamcomponent.util.BodyCamLog;

/**
 * 클라이언트 MOD 버스 이벤트 (화면 + 셰이더 등록).
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ClientModEvents {

    private ClientModEvents() {}

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent e) {
        // Each id is passed twice: once as the overlay's registration name and once as the label
        // safe logs when that overlay throws, so the two strings should be kept matching.
        e.registerAboveAll("ally_markers",   safe("ally_markers",   AllyMarkers::render));
        e.registerAboveAll("ping_hud",       safe("ping_hud",       PingHud::render));
        e.registerAboveAll("osd",            safe("osd",            OsdOverlay::render));
        e.registerAboveAll("bodycam_info",   safe("bodycam_info",   BodyCamHud::renderInfo));
        e.registerAboveAll("death_effect",   safe("death_effect",   DeathEffect::render));
        e.registerAboveAll("intro",          safe("intro",          IntroOverlay::render));
        e.registerAboveAll("team_status",    safe("team_status",    TeamStatusHud::render));
        e.registerAboveAll("domination_hud", safe("domination_hud", DominationHud::render));
    }

    /** 개별 오버레이 예외 격리 — 하나가 터져도 다른 HUD는 계속 그려진다. */
    private static IGuiOverlay safe(String name, IGuiOverlay inner) {
        // Only Exception is caught, so an Error thrown inside an overlay still propagates. The
        // name is captured separately by each wrapper.
        return (gui, g, pt, w, h) -> {
            try { inner.render(gui, g, pt, w, h); }
            catch (Exception ex) { BodyCamLog.error("화면 표시: " + name, ex); }
        };
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent e) {
        try {
            // Building the ShaderInstance reads the shader resources and can throw, which is why
            // construction sits inside the try rather than inside the callback.
            e.registerShader(new ShaderInstance(e.getResourceProvider(),
                            new ResourceLocation("bodycamcomponent", "bodycam_desaturate"),
                            DefaultVertexFormat.f_85817_),
                    shader -> LowHealthEffect.shader = shader);
        } catch (Exception ex) {
            LowHealthEffect.shader = null;
            BodyCamLog.error("흑백 쉐이더 불러오기 (저체력 흑백 효과 꺼짐)", ex);
        }
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(ModEntities.CORPSE.get(), CorpseRenderer::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent e) {
        e.register(PingKey.KEY);
    }
}
