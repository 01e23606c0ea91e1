/*
 * Reshapes the HUD into a bodycam look. Several vanilla overlays are cancelled outright, the
 * hotbar is cancelled and redrawn faded through an offscreen target, and renderInfo writes a
 * timestamp, a device serial and a role/team line at the top right. The client tick handler stamps
 * lastChange when the selected slot or held item changes, and when the player comes back from
 * death, which also draws a new serial. On each frame, the hotbar overlay event turns the time
 * since lastChange into an eased visibility that drives the hotbar's alpha and a downward slide.
 */
package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.network.AbilityClientData;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class BodyCamHud {

    private static final String DEVICE_NAME = "VIGIL BODY 2";
    private static final DateTimeFormatter FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");
    /**
     * The hotbar stays wanted for 1.5 s after the last change, then fades out over FADE_OUT_SEC.
     * At full visibility it is drawn at 65% alpha; at zero it would sit 24 GUI pixels lower.
     */
    private static final long SHOW_MS = 1500L;
    private static final float FADE_IN_SEC  = 0.20f;
    private static final float FADE_OUT_SEC = 0.60f;
    private static final float VISIBLE_ALPHA = 0.65f;
    private static final float HIDE_OFFSET  = 24.0f;
    private static final Set<ResourceLocation> HIDDEN = Set.of(
            VanillaGuiOverlay.CROSSHAIR.id(),
            VanillaGuiOverlay.PLAYER_HEALTH.id(),
            VanillaGuiOverlay.ARMOR_LEVEL.id(),
            VanillaGuiOverlay.FOOD_LEVEL.id(),
            VanillaGuiOverlay.EXPERIENCE_BAR.id(),
            VanillaGuiOverlay.MOUNT_HEALTH.id(),
            VanillaGuiOverlay.JUMP_BAR.id()
    );

    private static int lastSlot = -1;
    private static ItemStack lastStack = ItemStack.f_41583_;
    /**
     * Stamped at class load, so the hotbar shows briefly when the HUD first appears.
     */
    private static long lastChange = System.currentTimeMillis();
    private static boolean wasDead = false;

    private static String serial = newSerial();

    private static String newSerial() {
        // The serial is X plus the random int as eight uppercase hex digits; negative ints print
        // in two's-complement form, such as FFFFFFFF for -1.
        return "X" + String.format("%08X", ThreadLocalRandom.current().nextInt());
    }

    /**
     * Linear fade state in 0..1, and the time of the previous hotbar frame, where 0 means no frame
     * has run yet.
     */
    private static float visibility = 0f;
    private static long lastFrameNanos = 0L;

    private static TextureTarget hotbarTarget;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // wasDead records the death, so the first tick after m_21224_ stops returning true gets a
        // fresh serial and shows the hotbar again.
        if (player.m_21224_()) {
            wasDead = true;
        } else if (wasDead) {
            wasDead = false;
            serial = newSerial();
            lastChange = System.currentTimeMillis();
        }

        int slot = player.m_150109_().f_35977_;
        ItemStack held = player.m_21205_();
        // A slot change, or a held stack that fails ItemStack.m_41656_ against the stored copy,
        // restarts the show timer.
        if (slot != lastSlot || !ItemStack.m_41656_(held, lastStack)) {
            lastSlot = slot;
            lastStack = held.m_41777_();
            lastChange = System.currentTimeMillis();
        }
    }

    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre event) {
        ResourceLocation id = event.getOverlay().id();

        if (HIDDEN.contains(id)) {
            event.setCanceled(true);
            return;
        }

        if (id.equals(VanillaGuiOverlay.HOTBAR.id())) {
            event.setCanceled(true);
            float eased = updateVisibility();
            // The hotbar stays cancelled even when nothing is drawn, so a fully faded hotbar is
            // absent rather than shown at full strength. Example: eased 0.5 gives alpha 0.325 and
            // a 12-pixel downward offset.
            if (eased <= 0.001f) return;
            renderHotbarFaded(event, eased * VISIBLE_ALPHA, (1f - eased) * HIDE_OFFSET);
        }
    }

    private static float updateVisibility() {
        long now = System.nanoTime();
        // Frame time in seconds from nanoTime. The first frame counts as zero, and gaps are capped
        // at 0.1 s so a stall can't jump the fade. At 60 fps each frame adds about 0.083 while
        // fading in, so a full fade-in takes about 12 frames.
        float dt = lastFrameNanos == 0L ? 0f : (now - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = now;
        dt = Math.min(dt, 0.1f);

        boolean shouldShow = System.currentTimeMillis() - lastChange < SHOW_MS;
        if (shouldShow) {
            visibility = Math.min(1f, visibility + dt / FADE_IN_SEC);
        } else {
            visibility = Math.max(0f, visibility - dt / FADE_OUT_SEC);
        }

        // Smoothstep 3v^2 - 2v^3 eases both ends; v 0.25 maps to 0.156 and v 0.5 maps to 0.5.
        return visibility * visibility * (3f - 2f * visibility);
    }

    private static void renderHotbarFaded(RenderGuiOverlayEvent.Pre event, float alpha, float offset) {
        var mc = Minecraft.m_91087_();
        Window win = event.getWindow();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        int fbW = win.m_85441_(), fbH = win.m_85442_();
        int sw = win.m_85445_(), sh = win.m_85446_();

        // The offscreen target matches the framebuffer's pixel size; it is created once and
        // resized whenever the window size changes.
        if (hotbarTarget == null) {
            hotbarTarget = new TextureTarget(fbW, fbH, true, Minecraft.f_91002_);
            hotbarTarget.m_83931_(0f, 0f, 0f, 0f);
        } else if (hotbarTarget.f_83915_ != fbW || hotbarTarget.f_83916_ != fbH) {
            hotbarTarget.m_83941_(fbW, fbH, Minecraft.f_91002_);
        }

        // The hotbar is drawn between two m_280262_ calls while hotbarTarget is bound, translated
        // down by offset, so only the hotbar ends up in the offscreen texture. The main target is
        // bound again before compositing.
        guiGraphics.m_280262_();
        hotbarTarget.m_83954_(Minecraft.f_91002_);
        hotbarTarget.m_83947_(true);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0f, offset, 0f);
        VanillaGuiOverlay.HOTBAR.type().overlay()
                .render((ForgeGui) mc.f_91065_, guiGraphics,
                        event.getPartialTick(), sw, sh);
        guiGraphics.m_280262_();
        guiGraphics.m_280168_().m_85849_();

        mc.m_91385_().m_83947_(true);

        // Compositing uses ONE, ONE_MINUS_SRC_ALPHA blending with a shader colour of alpha in all
        // four channels, scaling colour and coverage together so the whole hotbar fades evenly.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, hotbarTarget.m_83975_());
        RenderSystem.setShaderColor(alpha, alpha, alpha, alpha);

        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // One quad covers the whole GUI; texture v is 0 at the bottom edge because OpenGL
        // framebuffer textures have their origin at the lower left.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(matrix, 0, sh, 0).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(matrix, sw, sh, 0).m_7421_(1, 0).m_5752_();
        buffer.m_252986_(matrix, sw, 0, 0).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(matrix, 0, 0, 0).m_7421_(0, 1).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        // Shader colour and blend function are reset so later GUI drawing isn't faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
    }

    public static void renderInfo(ForgeGui gui, GuiGraphics guiGraphics,
                                  float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;
        Font font = mc.f_91062_;

        String line1 = ZonedDateTime.now().format(FMT);
        String line2 = DEVICE_NAME + " " + serial;
        // Lines are right-aligned with a 6-pixel margin and stacked at y 6, 16 and 26; the
        // timestamp includes the zone offset from FMT.
        guiGraphics.m_280056_(font, line1, width - font.m_92895_(line1) - 6, 6, 0xFFFFFF, true);
        guiGraphics.m_280056_(font, line2, width - font.m_92895_(line2) - 6, 16, 0xFFFFFF, true);

        String role = AbilityClientData.role;
        if (!role.isEmpty()) {
            String roleText = role.toUpperCase(Locale.ROOT);
            String team = AbilityClientData.team.toUpperCase(Locale.ROOT);
            // Width is measured on head plus team so the pair right-aligns as one line. team is
            // drawn after head in its team colour, made opaque by OR-ing in 0xFF000000. Example:
            // role medic and team red give MEDIC · RED with RED coloured; with no team, only the
            // role is shown.
            String head = team.isEmpty() ? roleText : roleText + " · ";
            int x = width - font.m_92895_(head + team) - 6;
            guiGraphics.m_280056_(font, head, x, 26, 0xFFFFFF, true);
            if (!team.isEmpty()) {
                guiGraphics.m_280056_(font, team, x + font.m_92895_(head), 26,
                        0xFF000000 | AbilityClientData.teamColor, true);
            }
        }
    }
}
