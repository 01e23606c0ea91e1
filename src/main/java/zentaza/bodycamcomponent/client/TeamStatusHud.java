/*
 * Draws a panel at the right edge, centred vertically, that lists the names of the local player's
 * scoreboard team in case-insensitive order, each with a coloured dot and an Online, Downed or No
 * Signal status. Nothing is drawn when the client option checked first is set, when there is no
 * player, level, team or connection, or when the team has no members. Status is taken from the
 * tab-list entry, then DownedManager, then the loaded player entities, in that order.
 */
package zentaza.bodycamcomponent.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import zentaza.bodycamcomponent.downed.DownedManager;

public final class TeamStatusHud {
    private static final int LINE_H = 11;

    private TeamStatusHud() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91073_ == null) return;

        Team team = mc.f_91074_.m_5647_();
        ClientPacketListener conn = mc.m_91403_();
        if (team == null || conn == null) return; // 팀 없으면 아무것도 안 그림

        List<String> names = new ArrayList<>(team.m_6809_());
        if (names.isEmpty()) return;
        names.sort(String.CASE_INSENSITIVE_ORDER);

        Font font = mc.f_91062_;
        int nameW = 0;
        for (String n : names) nameW = Math.max(nameW, font.m_92895_(n));
        int statusW = font.m_92895_("No Signal"); // 가장 긴 상태 텍스트 폭
        // The panel holds the widest name, 12 pixels to the dot, 6 more, and the width of "No
        // Signal", so every status text fits. Names 60 wide and a status width of 45 give 123,
        // placed so that the panel ends 6 pixels from the right edge.
        int panelW = nameW + 12 + 6 + statusW;
        int x = w - panelW - 6;
        // Centres the list: 4 names on a height of 240 start at y = 120 - 22 = 98.
        int y = h / 2 - (names.size() * LINE_H) / 2;

        // The background reaches 4 pixels past the text on the left, right and top, and 2 pixels
        // below the last line.
        g.m_280509_(x - 4, y - 4, x + panelW + 4, y + names.size() * LINE_H + 2, 0x60000000);

        for (String name : names) {
            Status st = statusOf(mc, conn, name);
            int dot = switch (st) {
                case ONLINE -> 0xFF55FF55;
                case DOWNED -> 0xFFFFCC33;
                case NO_SIGNAL -> 0xFF777777;
            };
            String status = switch (st) {
                case ONLINE -> "Online";
                case DOWNED -> "Downed";
                case NO_SIGNAL -> "No Signal";
            };
            int textColor = switch (st) {
                case ONLINE -> 0xFFDDDDDD;
                case DOWNED -> 0xFFFFDD88;
                case NO_SIGNAL -> 0xFF888888;
            };
            g.m_280056_(font, name, x, y, 0xFFFFFFFF, true);
            int sx = x + nameW + 12;
            g.m_280509_(sx, y + 2, sx + 4, y + 6, dot);
            g.m_280056_(font, status, sx + 7, y, textColor, true);
            y += LINE_H;
        }
    }

    private enum Status { ONLINE, DOWNED, NO_SIGNAL }

    /**
     * A name missing from the tab list, or in spectator mode, is No Signal. A downed UUID wins
     * over the entity check. A loaded player with that name gives No Signal when the flag checked
     * on it is true and Online otherwise, and a member with no loaded entity still counts as
     * Online.
     */
    private static Status statusOf(Minecraft mc, ClientPacketListener conn, String name) {
        PlayerInfo info = conn.m_104938_(name);
        if (info == null || info.m_105325_() == GameType.SPECTATOR) return Status.NO_SIGNAL;
        // 다운 상태가 가장 우선한다.
        if (DownedManager.isClientDowned(info.m_105312_().getId())) return Status.DOWNED;
        for (Player p : mc.f_91073_.m_6907_()) {
            if (p.m_6302_().equals(name)) {
                return p.m_21224_() ? Status.NO_SIGNAL : Status.ONLINE;
            }
        }
        return Status.ONLINE; // 렌더 범위 밖이지만 접속 중
    }
}
