package zentaza.bodycamcomponent.client;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import zentaza.bodycamcomponent.network.PingClientData;

/**
 * 실시간 핑 HUD.
 *
 * <ul>
 *   <li>각 핑을 화면에 투영해 마름모 마커와 라벨(보낸 사람 또는 ENEMY, 거리)로 표시한다.
 *   <li>색 구분: 적 = 빨강 / 아군 = 노랑
 *   <li>핑이 새로 도착하면 알림음이 울린다.
 *   <li>수명이 끝나기 전 마지막 1초 동안 흐려진다.
 * </ul>
 */
public final class PingHud {

    /**
     * This holds the highest seq already announced, so a batch of new pings gives one sound, not
     * one per ping.
     */
    private static long lastSeenSeq = 0;

    private PingHud() {
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // 만료된 핑 제거
        PingClientData.pings.removeIf(p -> now - p.createdAt() > p.lifetimeMs());
        if (PingClientData.pings.isEmpty()) {
            return;
        }

        // 새 핑이 도착했으면 알림음
        long maxSeq = lastSeenSeq;
        for (PingClientData.Ping p : PingClientData.pings) {
            maxSeq = Math.max(maxSeq, p.seq());
        }
        if (maxSeq > lastSeenSeq) {
            lastSeenSeq = maxSeq;
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_11871_, 1.6f, 0.5f));
        }

        // This check comes after expiry and the sound, so both keep working while the GUI is
        // hidden.
        if (mc.f_91066_.f_92062_) {
            return;
        }
        Font font = mc.f_91062_;

        // 각 핑의 월드 위치를 화면에 투영해 그린다 (화면 가장자리 안으로 제한)
        for (PingClientData.Ping p : PingClientData.pings) {
            float[] s = AllyMarkers.projectToScreen(p.x(), p.y(), p.z(), w, h);
            // A null projection skips this ping.
            if (s == null) {
                continue;
            }
            // The 20 px top margin leaves room for the label drawn 16 px above the marker.
            float sx = Mth.m_14036_(s[0], 12, w - 12);
            float sy = Mth.m_14036_(s[1], 20, h - 12);

            long age = now - p.createdAt();
            // The ping fades over its last second: with a 5000 ms lifetime, alpha is 0.5 at age
            // 4500.
            float alpha = Mth.m_14036_((p.lifetimeMs() - age) / 1000f, 0f, 1f);
            // The font renderer draws an alpha below 4 opaque; the floor keeps the label from flashing.
            int alphaBits = Math.max(4, (int) (alpha * 255)) << 24;
            int rgb = p.enemy() ? 0xFF5555 : 0xFFDD55; // 적 = 빨강, 아군 = 노랑
            int color = alphaBits | rgb;

            // 45도 돌린 사각형(◇) 마커
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(sx, sy, 0);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(45.0F));
            // A black square one pixel larger behind the coloured one forms an outline.
            g.m_280509_(-4, -4, 4, 4, alphaBits | 0x000000);
            g.m_280509_(-3, -3, 3, 3, color);
            g.m_280168_().m_85849_();

            int dist = (int) Math.round(
                    mc.f_91074_.m_20182_().m_82554_(new Vec3(p.x(), p.y(), p.z())));
            String label = (p.enemy() ? "ENEMY" : p.sender()) + " " + dist + "m";
            g.m_280056_(font, label,
                    (int) sx - font.m_92895_(label) / 2, (int) sy - 16, color, true);
        }

    }
}
