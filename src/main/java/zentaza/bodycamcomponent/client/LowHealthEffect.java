package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.util.BodyCamLog;

import org.joml.Matrix4f;

/**
 * 체력이 낮을수록 <strong>채도가 빠져서 흑백에 가깝게</strong> 변한다.
 *
 * 화면 전체에 색을 입히는 게 아니라, 화면 자체의 채도를 낮춰 세상이 탈색되는 방식이다.
 *
 * <ul>
 *   <li>기절 상태면 체력과 무관하게 최소 채도</li>
 *   <li>체력 35% 이상에서는 원본 색 그대로, 10% 이하에서 최소 채도</li>
 *   <li>RenderGuiEvent(HUD) 직전에 후처리해서 HUD는 안 건드리고 게임 화면만 탈색한다</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class LowHealthEffect {

    /** 탈색이 시작되는 체력 비율. */
    private static final float START = 0.35f;
    /** 최소 채도에 도달하는 체력 비율. */
    private static final float END = 0.10f;
    /** 아주 위급할 때도 완전 무채색까진 안 간다. */
    private static final float MIN_SATURATION = 0.05f;
    /** 타깃이 바뀔 때 이 속도로 부드럽게 따라간다 — 체력이 크게 바뀌어도 화면 채도가 튀지 않게. */
    private static final float LERP_SPEED = 2.0f;

    /**
     * While this is null the effect is skipped entirely.
     */
    static ShaderInstance shader;

    /** 탈색 결과를 담는 중간 버퍼. */
    private static TextureTarget workTarget;
    /** 그리기 중 예외가 한 번이라도 나면 이번 실행 동안 효과를 끈다. */
    private static boolean broken = false;
    /**
     * This is the smoothed current value. 1 means original colour.
     */
    private static float saturation = 1.0f;
    /**
     * 0 marks that there is no previous frame, so the first frame uses a dt of 0.
     */
    private static long lastNanos = 0;
    private static boolean wasDead = false;

    /**
     * 체력 비율에 따른 목표 채도. 크리에이티브/관전자는 원본 색, 기절이면 최소 채도.
     */
    private static float targetSaturation(LocalPlayer player) {
        if (player.m_7500_() || player.m_5833_()) {
            return 1.0f;
        }
        if (DownedManager.isDowned(player)) {
            // 체력이 남아 있어도 기절이면 무조건 최소 채도.
            return MIN_SATURATION;
        }
        float ratio = player.m_21223_() / player.m_21233_();
        // Example: at 22.5% health t is 0.5, giving saturation 0.05 + 0.5 x 0.95 = 0.525.
        float t = Mth.m_14036_((ratio - END) / (START - END), 0f, 1f);
        return Mth.m_14179_(t, MIN_SATURATION, 1f);
    }

    @SubscribeEvent
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        long now = System.nanoTime();
        // dt is capped at 0.1 s so that a hitch or pause cannot make the saturation jump.
        float dt = lastNanos == 0 ? 0f : Math.min((now - lastNanos) / 1_000_000_000f, 0.1f);
        lastNanos = now;
        // 죽었다가 다시 살아나면 채도를 즉시 원래대로 돌린다.
        if (player != null) {
            if (player.m_21224_()) {
                wasDead = true;
            } else if (wasDead) {
                // Snapping to 1 skips the slow lerp, so the respawned view is in full colour at
                // once.
                wasDead = false;
                saturation = 1.0f;
            }
        }
        float target = player == null ? 1f : targetSaturation(player);
        // This is an exponential approach: at 60 fps each frame closes about 3% of the gap, and
        // the min keeps a step from overshooting.
        saturation += (target - saturation) * Math.min(1f, dt * LERP_SPEED);
        // The approach never reaches 1 exactly, so near-original colour skips both passes.
        if (saturation > 0.995f) {
            return;
        }
        if (shader != null && !broken) {
            try {
                apply(event.getGuiGraphics(), event.getWindow());
            } catch (Exception ex) {
                // This latches: after one failure the effect stays off until restart.
                broken = true;
                BodyCamLog.error("저체력 흑백 효과 (이번 실행 동안 꺼짐)", ex);
                // 메인 프레임버퍼를 다시 타깃으로 걸고 블렌드/뎁스를 되살려 이후 렌더가
                // 정상적으로 되게 한다.
                Minecraft.m_91087_().m_91385_().m_83947_(true);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.enableDepthTest();
            }
        }
    }

    private static void apply(GuiGraphics g, Window win) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        int w = main.f_83915_;
        int h = main.f_83916_;
        // sw and sh are the GUI-scaled size. The quad uses the GUI pose, so it still covers the
        // full w x h framebuffer.
        int sw = win.m_85445_();
        int sh = win.m_85446_();
        // The target is created lazily and resized whenever the main framebuffer size changes.
        if (workTarget == null) {
            workTarget = new TextureTarget(w, h, false, Minecraft.f_91002_);
        } else if (workTarget.f_83915_ != w || workTarget.f_83916_ != h) {
            workTarget.m_83941_(w, h, Minecraft.f_91002_);
        }

        // 월드가 그려진 뒤의 HUD 렌더 직전에 불리므로 지금 화면 = 월드다.
        g.m_280262_();
        RenderSystem.disableDepthTest();
        // 탈색 패스는 섞임 없이 통째로 덮어쓴다.
        RenderSystem.disableBlend();
        // The main buffer cannot be sampled while it is being drawn into, hence the pass into
        // workTarget and the copy back.
        workTarget.m_83947_(true);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, main.m_83975_());
        // This name must match the uniform declared by the shader.
        shader.m_173356_("Saturation").m_5985_(saturation);
        drawFullscreenQuad(g, sw, sh);

        // 탈색된 결과를 원래 화면(main)에 다시 그린다.
        main.m_83947_(true);
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, workTarget.m_83975_());
        drawFullscreenQuad(g, sw, sh);

        // 이후 HUD가 이 위로 계속 그려지므로 블렌드/뎁스 상태를 게임 기본값으로 돌려놓는다.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
    }

    /** 현재 행렬 기준으로 화면 전체를 덮는 텍스처 사각형을 그린다 (UV는 0~1). */
    private static void drawFullscreenQuad(GuiGraphics g, int sw, int sh) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Framebuffer textures are stored bottom-up, so the bottom edge (y = sh) takes v = 0.
        bb.m_252986_(m, 0, sh, 0).m_7421_(0f, 0f).m_5752_();
        bb.m_252986_(m, sw, sh, 0).m_7421_(1f, 0f).m_5752_();
        bb.m_252986_(m, sw, 0, 0).m_7421_(1f, 1f).m_5752_();
        bb.m_252986_(m, 0, 0, 0).m_7421_(0f, 1f).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
    }
}
