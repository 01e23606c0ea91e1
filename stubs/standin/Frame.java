// Stand-in host (not the real game): prints what one client frame would show, as [frame] lines.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import com.tacz.guns.api.item.IGun;

public final class Frame {
    private static final Vector3f camera = new Vector3f();
    /** Fills of one colour in a row are printed as one line: x1, y1, x2, y2, colour, count. */
    private static int[] fills;

    private Frame() {}

    public static Vector3f camera() { return new Vector3f(camera); }

    static void camera(double x, double y, double z) { camera.set(x, y, z); }

    public static void line(String s) {
        end();
        Out.tag("frame", s);
    }

    public static void fill(int x1, int y1, int x2, int y2, int color) {
        if (fills != null && fills[4] == color) {
            fills[0] = Math.min(fills[0], x1);
            fills[1] = Math.min(fills[1], y1);
            fills[2] = Math.max(fills[2], x2);
            fills[3] = Math.max(fills[3], y2);
            fills[5]++;
            return;
        }
        end();
        fills = new int[]{x1, y1, x2, y2, color, 1};
    }

    public static void end() {
        if (fills == null) return;
        int[] f = fills;
        fills = null;
        Out.tag("frame", String.format("fill %s%d,%d..%d,%d #%08X", f[5] > 1 ? "×" + f[5] + " " : "", f[0], f[1], f[2], f[3], f[4]));
    }

    /** What a vanilla HUD layer shows. */
    public static void vanilla(String id) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        String detail = switch (id) {
            case "hotbar" -> hotbar(p.m_150109_());
            case "player_health" -> String.format(" %.1f/%.1f", p.m_21223_(), p.m_21233_());
            case "food_level" -> " " + p.m_36324_().level;
            default -> "";
        };
        line("vanilla " + id + detail);
    }

    private static String hotbar(Inventory inv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) sb.append(" [").append(i).append(i == inv.f_35977_ ? "*" : "").append("] ").append(name(s));
        }
        return sb.length() == 0 ? " (empty, slot " + inv.f_35977_ + ")" : sb.toString();
    }

    /** A short name: the gun or attachment id for TaCZ items, else the item id. */
    public static String name(ItemStack s) {
        if (s.m_41720_() instanceof IGun g) return g.getGunId(s).toString();
        String att = s.m_41782_() ? s.m_41783_().m_128461_("AttachmentId") : "";
        return (att.isEmpty() ? s.m_41720_().toString() : att) + (s.m_41613_() > 1 ? " ×" + s.m_41613_() : "");
    }
}
