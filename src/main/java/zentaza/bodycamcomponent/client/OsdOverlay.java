package zentaza.bodycamcomponent.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import zentaza.bodycamcomponent.network.OsdClientData;
import zentaza.bodycamcomponent.network.OsdPacket;

/**
 * 좌측 상단 OSD — 녹화기식 PAUSE / PLAY / STOP 표시를 그린다.
 *
 * <ul>
 *   <li>PAUSE: 세로 두 막대와 글자가 0.5초 간격으로 깜빡이고, 아래에 부제를 표시.</li>
 *   <li>PLAY: ▶ 삼각형과 n초 카운트다운. 끝난 뒤 잠시 PLAY로 머물다가 사라진다.</li>
 *   <li>STOP: ■ 사각형과 부제를 잠시 표시한 뒤 사라진다.</li>
 *   <li>F1로 UI를 숨기면 그리지 않는다.</li>
 * </ul>
 */
public final class OsdOverlay {

    private static final int WHITE = 0xFFFFFFFF;

    private static final long PLAY_HOLD_MS = 1500; // 카운트다운이 끝난 뒤 PLAY를 유지하는 시간
    private static final long STOP_MS = 6000;      // STOP 표시 시간

    private OsdOverlay() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        OsdPacket d = OsdClientData.current;
        Minecraft mc = Minecraft.m_91087_();
        // With the GUI hidden nothing is drawn, but the clock keeps running from startedAt.
        if (d == null || mc.f_91066_.f_92062_) {
            return;
        }
        long t = System.currentTimeMillis() - OsdClientData.startedAt;
        Font font = mc.f_91062_;
        int x = 10;
        int y = 8;

        switch (d.kind()) {
            case OsdPacket.PAUSE -> {
                // The bars and label are shown for 500 ms, then hidden for 500 ms. The subtitle
                // stays steady.
                if (t / 500L % 2L == 0L) {
                    g.m_280509_(x, y + 2, x + 4, y + 16, WHITE);
                    g.m_280509_(x + 7, y + 2, x + 11, y + 16, WHITE);
                    bigText(g, font, "PAUSE", x + 18, y);
                }
                subText(g, font, d.sub(), x, y + 24);
            }
            case OsdPacket.PLAY -> {
                long countdown = d.seconds() * 1000L;
                // Example: 3 seconds clears the OSD after 4500 ms. PAUSE has no such limit and
                // stays until it is replaced.
                if (t > countdown + PLAY_HOLD_MS) {
                    OsdClientData.current = null;
                    return;
                }
                // 삼각형(▶): 1px씩 넓어졌다 좁아지는 행들로 채운다
                for (int i = 0; i < 14; i++) {
                    // Row widths run 1, 2 and so on up to 8 at row 7, then back down to 2 on the
                    // last row.
                    int width = 7 - Math.abs(i - 7) + 1; // 중간이 가장 넓고 양끝은 좁다
                    g.m_280509_(x, y + 2 + i, x + width, y + 3 + i, WHITE);
                }
                // Rounding up means 2500 ms left shows 3 and 999 ms shows 1, so 0 is never shown.
                String text = t < countdown
                        ? "PLAY  " + ((countdown - t + 999L) / 1000L) // 남은 초를 올림해서 표시
                        : "PLAY";
                bigText(g, font, text, x + 18, y);
            }
            case OsdPacket.STOP -> {
                if (t > STOP_MS) {
                    OsdClientData.current = null;
                    return;
                }
                g.m_280509_(x, y + 3, x + 12, y + 15, WHITE);
                bigText(g, font, "STOP", x + 18, y);
                subText(g, font, d.sub(), x, y + 24);
            }
            // Unknown kinds draw nothing and are never cleared here.
            default -> {
            }
        }
    }

    /** 2배 크기 글자 — PLAY/PAUSE/STOP 강조용 */
    private static void bigText(GuiGraphics g, Font font, String text, int x, int y) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(font, text, 0, 0, WHITE, true);
        g.m_280168_().m_85849_();
    }

    private static void subText(GuiGraphics g, Font font, String text, int x, int y) {
        if (!text.isEmpty()) {
            g.m_280056_(font, text, x, y, 0xFFCCCCCC, true);
        }
    }
}
