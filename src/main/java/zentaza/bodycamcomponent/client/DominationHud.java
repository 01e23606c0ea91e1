package zentaza.bodycamcomponent.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import zentaza.bodycamcomponent.network.DominationClientData;
import zentaza.bodycamcomponent.network.DominationSyncPacket;

/**
 * 거점 점령전 막대 — 화면 상단 중앙에 거점별로 "누가 얼마나 먹었나"를 보여준다.
 * <p>색은 양 팀의 스코어보드 팀 색을 쓰고, 없으면 기본 파랑/빨강으로 대신한다.
 * 막대 채움은 부드럽게 따라붙고, 대치 중 테두리는 깜빡인다.</p>
 * <p>거점 데이터가 없으면 아무것도 그리지 않는다.</p>
 */
public final class DominationHud {

    private static final int BAR_W = 100;
    private static final int BAR_H = 5;
    private static final int ROW_H = 12;
    /** 채움 따라가기 속도 (1/s). */
    private static final float SMOOTH = 8.0f;

    /**
     * The map is keyed by point name. It is cleared when there are no points, so the next points
     * appear without animation.
     */
    private static final Map<String, Float> shown = new HashMap<>();
    private static long lastNanos = 0;

    private DominationHud() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        DominationSyncPacket d = DominationClientData.current;
        if (d.points().isEmpty()) {
            shown.clear();
            return;
        }

        // 프레임 시간 → 부드러운 보간 계수.
        long now = System.nanoTime();
        // The first frame uses dt=0. dt is capped at 0.1 s, so k never exceeds 0.8 after a stall.
        // At 60 fps, k≈0.133 closes about 13% of the gap per frame.
        float dt = lastNanos == 0 ? 0 : Math.min((now - lastNanos) / 1_000_000_000f, 0.1f);
        lastNanos = now;
        float k = Math.min(1f, dt * SMOOTH);

        // The timing is updated before this return, so the first frame after it does not see a
        // long gap.
        if (mc.f_91066_.f_92062_) return;
        Font font = mc.f_91062_;
        int leftColor = 0xFF000000 | teamRgb(mc, d.leftTeam(), 0x5555FF);
        int rightColor = 0xFF000000 | teamRgb(mc, d.rightTeam(), 0xFF5555);
        boolean blink = System.currentTimeMillis() / 300 % 2 == 0;

        // The bar is centred. For example, w=320 gives x=110.
        int x = w / 2 - BAR_W / 2;
        int y = 8;
        for (DominationSyncPacket.Point p : d.points()) {
            Float cur = shown.get(p.name());
            // A point seen for the first time snaps straight to the server value.
            float value = cur == null ? p.leftShare() : cur + (p.leftShare() - cur) * k;
            shown.put(p.name(), value);
            // value is the left team's share of the bar. For example, 0.25 puts the split at x+25.
            int split = x + Math.round(BAR_W * value);

            // 이름.
            g.m_280056_(font, p.name(), x - 6 - font.m_92895_(p.name()), y - 1, 0xFFFFFFFF, true);
            // 막대: 테두리(대치 시 깜빡) + 좌(좌팀) + 우(우팀) + 중립 중앙 마커.
            int border = p.contested() && blink ? 0xFFFFFF55 : 0xAA000000;
            g.m_280509_(x - 1, y - 1, x + BAR_W + 1, y + BAR_H + 1, border);
            g.m_280509_(x, y, split, y + BAR_H, leftColor);
            g.m_280509_(split, y, x + BAR_W, y + BAR_H, rightColor);
            // The centre marker stays at the 50% line no matter what the value is.
            g.m_280509_(x + BAR_W / 2, y - 2, x + BAR_W / 2 + 1, y + BAR_H + 2, 0xAAFFFFFF);
            if (p.contested()) {
                g.m_280056_(font, "대치", x + BAR_W + 6, y - 1, 0xFFFFFF55, true);
            }
            y += ROW_H;
        }
    }

    /** 팀 색 기반 막대 색. 팀이 없거나 색 없는 팀은 폴백 — 양쪽을 구분할 수 있어야 한다. */
    private static int teamRgb(Minecraft mc, String teamName, int fallback) {
        // With no world or an empty team name, the fallback colour is used, so the two sides still
        // differ.
        if (mc.f_91073_ == null || teamName.isEmpty()) return fallback;
        PlayerTeam team = mc.f_91073_.m_6188_().m_83489_(teamName);
        // A missing team, or a null colour value, falls back as well.
        Integer color = team != null ? team.m_7414_().m_126665_() : null;
        return color != null ? color : fallback;
    }
}
