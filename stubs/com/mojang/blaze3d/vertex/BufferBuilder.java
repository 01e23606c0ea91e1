// Stand-in for Minecraft 1.20.1 (not the real game): collects the vertices of one draw.
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends VertexConsumer {
    public BufferBuilder() { super(null); }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
    }

    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(vertices, Math.round(minX), Math.round(minY), Math.round(maxX), Math.round(maxY));
    }

    public record RenderedBuffer(int vertices, int x1, int y1, int x2, int y2) {}
}
