/*
 * Shows the team assignment screen from the shared TeamScreenData state and turns clicks into
 * TeamActionPacket messages for the server. A tick handler opens the screen when
 * TeamScreenData.openRequested is set. The screen itself only reads TeamScreenData.current and
 * watches TeamScreenData.version to notice new data. Each frame draws three columns (left team,
 * right team and excluded) and records the box of every player row in hits, which the mouse
 * handler then tests. Buttons and row clicks work only while the current data reports canEdit.
 */
package zentaza.bodycamcomponent.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.TeamActionPacket;
import zentaza.bodycamcomponent.network.TeamScreenData;
import zentaza.bodycamcomponent.network.TeamScreenPacket;

/** 팀 배정 화면. 열기 요청이 오면 다음 클라이언트 틱에 열린다. */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public class TeamBalanceScreen extends Screen {

    private static final int COL_W = 130;
    private static final int ROW_H = 12;
    private static final int TOP = 40;

    /**
     * Box of one drawn player row, with left and top edges inclusive and right and bottom edges
     * exclusive as tested on click, plus the id of the player that a click on it moves.
     */
    private record Hit(int x1, int y1, int x2, int y2, UUID id) {}

    /**
     * Cleared and refilled on every render that has data, so clicks are tested against the most
     * recently drawn layout; it stays empty until such a frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Last TeamScreenData.version the tick method acted on, -1 before any.
     */
    private int seenVersion = -1;
    /**
     * Edit permission the current buttons were built for; the tick compares it with fresh data to
     * decide whether the buttons must change.
     */
    private boolean seenCanEdit = false;

    public TeamBalanceScreen() {
        super(Component.m_237113_("팀 배정"));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !TeamScreenData.openRequested) return;
        // The flag is cleared before the checks below, so a request that arrives with no local
        // player, or while this screen is already open, is dropped, not retried.
        TeamScreenData.openRequested = false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && !(mc.f_91080_ instanceof TeamBalanceScreen)) {
            mc.m_91152_(new TeamBalanceScreen());
        }
    }

    @Override
    protected void m_7856_() {
        TeamScreenPacket d = TeamScreenData.current;
        seenCanEdit = d != null && d.canEdit();
        // Buttons exist only when editing is allowed. AUTO, SHUFFLE and CONFIRM come from buttons,
        // MOVE from a row click, and CLOSE on close.
        if (!seenCanEdit) return;
        int cx = this.f_96543_ / 2;
        int y = this.f_96544_ - 32;
        this.m_142416_(Button.m_253074_(Component.m_237113_("자동 배정"), b -> send(TeamActionPacket.AUTO))
                .m_252987_(cx - 155, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("섞기"), b -> send(TeamActionPacket.SHUFFLE))
                .m_252987_(cx - 50, y, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("확정"), b -> send(TeamActionPacket.CONFIRM))
                .m_252987_(cx + 55, y, 100, 20).m_253136_());
    }

    @Override
    public void m_86600_() {
        TeamScreenPacket d = TeamScreenData.current;
        if (d == null || TeamScreenData.version == seenVersion) return;
        seenVersion = TeamScreenData.version;
        // 편집 권한이 바뀌면 버튼을 다시 만든다.
        if (d.canEdit() != seenCanEdit) {
            this.m_232761_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        TeamScreenPacket d = TeamScreenData.current;

        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        if (d == null) {
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        int cx = this.f_96543_ / 2;
        // Column lefts are 130 pixels apart, matching COL_W; an entry goes to the column equal to
        // its side value, so a side other than 0, 1 or 2 is neither drawn nor clickable.
        int[] xs = { cx - 195, cx - 65, cx + 65 };
        String[] heads = { d.leftName(), d.rightName(), "제외" };
        // Team colours come without alpha, so 0xFF000000 is OR-ed in to make them opaque; the
        // excluded column uses a fixed grey.
        int[] colors = { 0xFF000000 | d.leftColor(), 0xFF000000 | d.rightColor(), 0xFF888888 };

        hits.clear();
        for (int side = 0; side < 3; side++) {
            int x = xs[side];
            int total = 0, count = 0;
            // Rows start 14 pixels below TOP, under the header line and its one-pixel underline at
            // TOP+10.
            int y = TOP + 14;
            for (TeamScreenPacket.Entry e : d.entries()) {
                if (e.side() != side) continue;
                total += e.rating();
                count++;
                boolean hover = d.canEdit() && mouseX >= x && mouseX < x + COL_W - 6
                        && mouseY >= y - 1 && mouseY < y + ROW_H - 1;
                if (hover) g.m_280509_(x - 2, y - 2, x + COL_W - 6, y + ROW_H - 2, 0x40FFFFFF);
                g.m_280056_(this.f_96547_, e.name(), x, y, 0xFFFFFFFF, true);
                String r = String.valueOf(e.rating());
                // The rating is right-aligned to 10 pixels before the column's end by subtracting
                // its rendered width.
                g.m_280056_(this.f_96547_, r, x + COL_W - 10 - this.f_96547_.m_92895_(r), y, 0xFFAAAAAA, true);
                // Boxes are recorded even in view-only mode; the click handler ignores them unless
                // canEdit is true.
                hits.add(new Hit(x - 2, y - 2, x + COL_W - 6, y + ROW_H - 2, e.id()));
                y += ROW_H;
            }
            // Team headers show the count and the rating total (three players rated 10, 15 and 20
            // give 3 and 45); the excluded header shows only the count.
            String head = side == 2
                    ? heads[side] + " (" + count + ")"
                    : heads[side] + "  " + count + "명 · 합계 " + total;
            g.m_280056_(this.f_96547_, head, x, TOP, colors[side], true);
            g.m_280509_(x, TOP + 10, x + COL_W - 10, TOP + 11, colors[side]);
        }

        String hint = d.canEdit()
                ? "이름을 누르면 다음 칸으로 옮겨집니다 (왼쪽 → 오른쪽 → 제외)"
                : "보기 전용 (수정은 관리자만, 경기 중에는 불가)";
        g.m_280137_(this.f_96547_, hint, cx, this.f_96544_ - 48, 0xFF999999);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        TeamScreenPacket d = TeamScreenData.current;
        // Only left clicks in edit mode are tested. The first row box containing the point sends
        // MOVE with that player's id and consumes the click; any other click falls through to the
        // buttons.
        if (d != null && d.canEdit() && button == 0) {
            for (Hit h : hits) {
                if (mouseX >= h.x1() && mouseX < h.x2()
                        && mouseY >= h.y1() && mouseY < h.y2()) {
                    BodyCamNetwork.CHANNEL.sendToServer(new TeamActionPacket(TeamActionPacket.MOVE, h.id()));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        // CLOSE is sent on every close, including in view-only mode.
        BodyCamNetwork.CHANNEL.sendToServer(new TeamActionPacket(TeamActionPacket.CLOSE, TeamActionPacket.NONE));
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private static void send(int action) {
        // Button actions carry TeamActionPacket.NONE as the player id; only MOVE sends a real id.
        BodyCamNetwork.CHANNEL.sendToServer(new TeamActionPacket(action, TeamActionPacket.NONE));
    }
}
