/*
 * Draws a screen-space box and name label around each teammate the local player can see, turning
 * red with a DOWNED suffix when DownedManager reports the ally as downed. The work is split across
 * three callbacks. At the AFTER_PARTICLES render stage the view and projection matrices and the
 * camera position are captured. At the end of each client tick the set of visible ally UUIDs is
 * rebuilt. render, which has the signature of a Forge GUI overlay, projects each ally's bounds
 * using both. When the bodycam lens shader is active, projected points are bent by an inverse
 * radial lens model driven by ShaderLensSettings.
 */
package zentaza.bodycamcomponent.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.network.AbilityClientData;
import zentaza.bodycamcomponent.util.Safe;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class AllyMarkers {

    /**
     * Allies farther than this are skipped; the check compares squared distance against 128 * 128
     * = 16384 to avoid a square root.
     */
    private static final double MAX_DIST = 128.0;

    private static final int COLOR = 0xFF55FF55;

    /**
     * Horizontal half-width of the box around an ally; lying poses (swimming, elytra flight,
     * sleeping) use the wider value because the body stretches along the ground.
     */
    private static final double RADIUS_STANDING = 0.45;
    private static final double RADIUS_LYING = 0.90;

    /**
     * UUIDs of allies to draw, rebuilt from scratch each client tick and read on each frame by
     * render.
     */
    private static final Set<UUID> visible = new HashSet<>();

    /**
     * Matrices and camera position from the latest AFTER_PARTICLES stage; hasMatrices stays false
     * until the first capture, so render and projectToScreen never project with the initial
     * identity matrices.
     */
    private static final Matrix4f view = new Matrix4f();
    private static final Matrix4f proj = new Matrix4f();
    private static Vec3 camPos = Vec3.f_82478_;
    private static boolean hasMatrices = false;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        view.set(event.getPoseStack().m_85850_().m_252922_());
        proj.set(event.getProjectionMatrix());
        camPos = event.getCamera().m_90583_();
        hasMatrices = true;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Safe.run("아군 시야 판정", AllyMarkers::updateVisible);
    }

    private static void updateVisible() {
        // Clearing first means that with no player, no level or no team the set stays empty and
        // every marker disappears.
        visible.clear();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer me = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (me == null || level == null) return;
        Team myTeam = me.m_5647_();
        if (myTeam == null) return;               // 팀 없으면 아군 없음
        Vec3 eye = me.m_146892_();

        for (AbstractClientPlayer other : level.m_6907_()) {
            if (other == me || other.m_5833_() || other.m_20145_()) continue;
            Team team = other.m_5647_();
            // Allies are players whose team m_5758_ value equals the local player's; players
            // without a team are never allies.
            if (team == null || !team.m_5758_().equals(myTeam.m_5758_())) continue;
            // Example: an ally 100 blocks away gives a squared distance of 10000, under 16384, so
            // it is kept.
            if (other.m_20280_(me) > MAX_DIST * MAX_DIST) continue;
            // 벽 무시 설정이면 항상 추적. 아니면 시야선이 한 점이라도 닿으면 표시
            if (AbilityClientData.seeAlliesThroughWalls || canSee(level, me, eye, other)) {
                visible.add(other.m_20148_());
            }
        }
    }

    /**
     * Casts rays from the local eye to three points on the other player: the eye, mid-body at half
     * height, and 0.2 above the feet. It returns true as soon as one ray reaches its point without
     * hitting a block, and fluids never block. Only when all three rays are blocked is the ally
     * hidden.
     */
    private static boolean canSee(ClientLevel level, LocalPlayer me, Vec3 eye, Player other) {
        Vec3[] points = {
                other.m_146892_(),
                other.m_20182_().m_82520_(0, other.m_20206_() * 0.5, 0),
                other.m_20182_().m_82520_(0, 0.2, 0)
        };
        for (Vec3 point : points) {
            HitResult hit = level.m_45547_(new ClipContext(eye, point,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, me));
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    public static void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || !hasMatrices || mc.f_91073_ == null || visible.isEmpty()) return;
        Font font = mc.f_91062_;

        for (UUID id : visible) {
            Player other = mc.f_91073_.m_46003_(id);
            if (other == null) continue;

            Vec3 pos = other.m_20318_(partialTick);
            double bodyHeight = other.m_20206_();
            Pose pose = other.m_20089_();
            boolean lying = pose == Pose.SWIMMING || pose == Pose.FALL_FLYING || pose == Pose.SLEEPING;
            double r = lying ? RADIUS_LYING : RADIUS_STANDING;

            // Builds two horizontal directions of length r: t points from the ally toward the
            // camera, and s is t turned a quarter turn, giving four points around the body.
            // Example: a camera offset of dx=3, dz=4 gives len 5, so with r 0.45, t is (0.27,
            // 0.36) and s is (-0.36, 0.27).
            double dx = camPos.f_82479_ - pos.f_82479_;
            double dz = camPos.f_82481_ - pos.f_82481_;
            double len = Math.sqrt(dx * dx + dz * dz);
            // With the camera straight above or below, the direction is undefined, so +x is used
            // instead of dividing by zero.
            if (len < 1e-4) { dx = 1; dz = 0; len = 1; }
            double tx = dx / len * r;
            double tz = dz / len * r;
            double sx = -tz;
            double sz = tx;

            // Starts inverted (mins at MAX_VALUE, maxes at -MAX_VALUE) so the first projected
            // point sets both corners.
            float[] rect = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            boolean onScreen = true;
            // The four side points are projected at foot height and at head height, eight in all.
            // The non-short-circuit &= still calls extend for every point, but a single point
            // behind the camera drops the whole box.
            for (double y : new double[]{pos.f_82480_, pos.f_82480_ + bodyHeight}) {
                onScreen &= extend(rect, pos.f_82479_ + sx, y, pos.f_82481_ + sz, width, height);
                onScreen &= extend(rect, pos.f_82479_ - sx, y, pos.f_82481_ - sz, width, height);
                onScreen &= extend(rect, pos.f_82479_ + tx, y, pos.f_82481_ + tz, width, height);
                onScreen &= extend(rect, pos.f_82479_ - tx, y, pos.f_82481_ - tz, width, height);
            }
            if (!onScreen) continue;

            // The rectangle is drawn as four one-pixel fills along its edges.
            int x1 = (int) rect[0], y1 = (int) rect[1], x2 = (int) rect[2], y2 = (int) rect[3];
            boolean downed = DownedManager.isDowned(other);
            int color = downed ? 0xFFFF5555 : COLOR;
            guiGraphics.m_280509_(x1, y1, x2, y1 + 1, color);
            guiGraphics.m_280509_(x1, y2 - 1, x2, y2, color);
            guiGraphics.m_280509_(x1, y1, x1 + 1, y2, color);
            guiGraphics.m_280509_(x2 - 1, y1, x2, y2, color);

            String name = downed ? other.m_6302_() + " | DOWNED" : other.m_6302_();
            // The label is centred on the box and sits 10 pixels above its top edge.
            guiGraphics.m_280056_(font, name, (x1 + x2) / 2 - font.m_92895_(name) / 2, y1 - 10, color, true);
        }
    }

    /**
     * Projects a world point to GUI pixels and grows rect to include it. It returns false without
     * touching rect when the point is at or behind the camera plane (w <= 0.01). The point is made
     * relative to camPos before the view matrix is applied.
     */
    private static boolean extend(float[] rect, double x, double y, double z, int width, int height) {
        Vector4f v = new Vector4f((float) (x - camPos.f_82479_), (float) (y - camPos.f_82480_), (float) (z - camPos.f_82481_), 1.0f);
        v.mul(view);
        v.mul(proj);
        if (v.w() <= 0.01f) return false;
        float[] d = distort(v.x() / v.w(), v.y() / v.w(), width, height);
        // NDC runs -1..1 with y pointing up, while GUI y grows downward, so y is flipped. Example:
        // NDC (0.5, 0.5) on a 400x240 GUI gives px 300, py 60.
        float px = (d[0] * 0.5f + 0.5f) * width;
        float py = (1.0f - (d[1] * 0.5f + 0.5f)) * height;
        rect[0] = Math.min(rect[0], px);
        rect[1] = Math.min(rect[1], py);
        rect[2] = Math.max(rect[2], px);
        rect[3] = Math.max(rect[3], py);
        return true;
    }

    /**
     * Moves an NDC point to where the lens shader shows it, returning it unchanged unless a shader
     * is active and the bodycam lens is selected. Settings are refreshed on every call.
     */
    private static float[] distort(float nx, float ny, int width, int height) {
        ShaderLensSettings.refresh();
        if (!(ShaderCompat.isShaderActive() && ShaderLensSettings.isBodycam())) return new float[]{nx, ny};

        float u = nx * 0.5f + 0.5f;
        float v = ny * 0.5f + 0.5f;

        float visibleWidth = 1.0f;
        float margin = 0.0f;
        float aspect = (float) width / height;
        float target = 4.0f / 3.0f;
        // With force43 on a screen wider than 4:3, only a centred band of the width is treated as
        // lens image. Example: 16:9 has an aspect of 1.778, so visibleWidth is 0.75 and the margin
        // is 0.125 on each side.
        if (ShaderLensSettings.force43() && aspect > target) {
            visibleWidth = target / aspect;
            margin = (1.0f - visibleWidth) / 2.0f;
        }

        float qx = (u - margin) / visibleWidth - 0.5f;
        float qy = v - 0.5f;
        float radius = (float) Math.sqrt(qx * qx + qy * qy);
        float scale = 1.0f;
        if (radius > 1e-6f) {
            float rad = radius;
            // Eight Newton steps solve rad + k*rad^3 = radius for rad, where k is distStrength,
            // with rad clamped at zero. With k = 0 the starting guess is already exact and scale
            // stays 1.
            for (int i = 0; i < 8; i++) {
                float error = ShaderLensSettings.distStrength() * rad * rad * rad + rad - radius;
                float derivative = 3.0f * ShaderLensSettings.distStrength() * rad * rad + 1.0f;
                rad = Math.max(0.0f, rad - error / derivative);
            }
            scale = rad / radius;
        }

        // Dividing by zoom pulls the point toward the centre; the band is then mapped back to
        // full-screen u and to NDC.
        float ex = qx * scale / ShaderLensSettings.zoom() + 0.5f;
        float ey = qy * scale / ShaderLensSettings.zoom() + 0.5f;
        float texU = ex * visibleWidth + margin;
        return new float[]{texU * 2.0f - 1.0f, ey * 2.0f - 1.0f};
    }

    /**
     * Projects one world point to GUI pixels with the same camera-relative transform and lens
     * correction as extend. It returns null before the matrices are captured or when the point is
     * at or behind the camera.
     */
    static float[] projectToScreen(double x, double y, double z, int width, int height) {
        if (!hasMatrices) return null;
        Vector4f v = new Vector4f((float) (x - camPos.f_82479_), (float) (y - camPos.f_82480_), (float) (z - camPos.f_82481_), 1.0f);
        v.mul(view);
        v.mul(proj);
        if (v.w() <= 0.01f) return null;
        float[] d = distort(v.x() / v.w(), v.y() / v.w(), width, height);
        return new float[]{
                (d[0] * 0.5f + 0.5f) * width,
                (1.0f - (d[1] * 0.5f + 0.5f)) * height
        };
    }
}
