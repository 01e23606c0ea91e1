/*
 * Plays a client-side "signal lost" death sequence over the HUD. The tick handler and the respawn
 * clone event both call trigger, which stamps startMs. render times everything from that stamp:
 * noise until 400 ms, solid black with a blinking caption until 1300 ms, then a fade ending at
 * 2100 ms, after which startMs returns to -1. The noise texture is built on the first noise frame
 * and reused for later deaths.
 */
package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 바디캠의 "연결이 끊긴" 사망 연출:
 * 화면이 아날로그 노이즈로 끊기고 → 짧은 블랙아웃.
 * 타이밍은 클라이언트에서 사망을 감지해 스스로 구동한다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class DeathEffect {

    private static final long NOISE_MS = 400;
    private static final long BLACK_MS = 900;
    private static final long FADE_MS = 800;

    private static final ResourceLocation NOISE_ID =
            new ResourceLocation("bodycamcomponent", "dynamic/noise");
    private static final Random RANDOM = new Random();
    private static boolean noiseReady = false;

    private static long startMs = -1;
    private static boolean wasDead = false;

    private static void trigger() {
        // A second trigger within 2000 ms of the last start is ignored, so the tick edge and the
        // clone event for one death don't restart the noise. A trigger after that window restarts
        // the sequence even mid-fade.
        if (startMs >= 0 && System.currentTimeMillis() - startMs < 2000) return;
        startMs = System.currentTimeMillis();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return;
        // wasDead makes this edge-triggered: trigger runs only on the tick where m_21224_ turns
        // from false to true, not on every tick it stays true.
        if (p.m_21224_()) {
            if (!wasDead) trigger();
            wasDead = true;
        } else {
            wasDead = false;
        }
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone e) {
        if (e.getOldPlayer().m_21224_()) trigger();
    }

    /** 정적 노이즈 텍스처(아날로그 채널 잡음 스타일) — 한 번 생성해 재사용. */
    private static void ensureNoise() {
        if (noiseReady) return;
        NativeImage img = new NativeImage(256, 256, false);
        for (int x = 0; x < 256; x++)
            for (int y = 0; y < 256; y++) {
                int v = RANDOM.nextInt(256);
                img.m_84988_(x, y, 0xFF000000 | (v << 16) | (v << 8) | v);
            }
        Minecraft.m_91087_().m_91097_()
                .m_118495_(NOISE_ID, new DynamicTexture(img));
        // The flag is set only after registration succeeds, so a throw during registration means
        // the next noise frame tries again.
        noiseReady = true;
    }

    public static void render(ForgeGui gui,
                              GuiGraphics g, float partialTick, int w, int h) {
        // 다른 HUD 위에 그려지도록 z를 올린 뒤 그린다.
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(0, 0, 600);
            draw(g, w, h);
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    private static void draw(GuiGraphics g, int w, int h) {
        if (startMs < 0) return;
        long t = System.currentTimeMillis() - startMs;
        if (t > NOISE_MS + BLACK_MS + FADE_MS) {
            startMs = -1;
            return;
        }

        if (t < NOISE_MS) {
            // 노이즈 구간 — 텍스처 무작위 오프셋으로 정적 잡음을 만든다 (화면이 잡음으로 뒤덮임).
            ensureNoise();
            // Source height that keeps the screen's aspect for a 128-wide sample, e.g. 480x270
            // gives 128*270/480 = 72. The max calls guard against a zero width and a zero height.
            int vh = Math.max(1, 128 * h / Math.max(1, w));   // 종횡비 유지하며 128폭 샘플
            g.m_280411_(NOISE_ID, 0, 0, w, h,
                    RANDOM.nextInt(128), RANDOM.nextInt(128), 128, vh, 256, 256);
            return;
        }

        // Example: at t = 1500 ms, alpha = 1 - (1500-400-900)/800 = 0.75, so the black fill has
        // alpha 191.
        float alpha = t < NOISE_MS + BLACK_MS
                ? 1f
                : 1f - (t - NOISE_MS - BLACK_MS) / (float) FADE_MS;
        g.m_280509_(0, 0, w, h, ((int) (alpha * 255) << 24));
        // The caption shows while t / 250 is even within the black phase, that is 500–749 ms and
        // 1000–1249 ms, and never during the fade.
        if (t < NOISE_MS + BLACK_MS && (t / 250) % 2 == 0) {
            Font font = Minecraft.m_91087_().f_91062_;
            String s = "SIGNAL LOST";
            g.m_280056_(font, s, w / 2 - font.m_92895_(s) / 2, h / 2 - 4, 0xFFBBBBBB, false);
        }
    }
}
