// Stand-in for Minecraft 1.20.1 (not the real game): 2D drawing; each call is printed as a [frame] line at its screen position.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.Frame;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    private int[] at(float x, float y) {
        Vector3f v = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return new int[]{Math.round(v.x()), Math.round(v.y())};
    }

    /** Text with an alpha below 4 is drawn opaque, as the game's font renderer does. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int[] p = at(x, y);
        Matrix4f m = pose.m_85850_().m_252922_();
        float scale = m.m00();
        Frame.line(String.format("text \"%s\" at %d,%d%s #%08X", text, p[0], p[1],
                Math.abs(scale - 1) > 1e-3 ? String.format(" ×%.1f", scale) : "", color));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[][] c = {at(x1, y1), at(x2, y1), at(x1, y2), at(x2, y2)};
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] p : c) {
            minX = Math.min(minX, p[0]);
            minY = Math.min(minY, p[1]);
            maxX = Math.max(maxX, p[0]);
            maxY = Math.max(maxY, p[1]);
        }
        Frame.fill(minX, minY, maxX, maxY, color);
    }

    /**
     * Only the texture, the transformed top-left corner and the size are printed, and the UV and
     * texture-size arguments are ignored; the game draws that region of the texture.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v,
                          int uWidth, int vHeight, int texW, int texH) {
        int[] p = at(x, y);
        Frame.line(String.format("blit %s at %d,%d size %dx%d", texture, p[0], p[1], w, h));
    }

    public void m_280262_() {}
}
