// Stand-in for Minecraft 1.20.1 (not the real game): takes vertices; a model's consumer carries its render type.
package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    @Nullable public final RenderType renderType;
    public int vertices;
    public float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

    public VertexConsumer(@Nullable RenderType renderType) { this.renderType = renderType; }

    public VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(new Vector3f(x, y, z));
        minX = Math.min(minX, v.x());
        minY = Math.min(minY, v.y());
        maxX = Math.max(maxX, v.x());
        maxY = Math.max(maxY, v.y());
        vertices++;
        return this;
    }

    /**
     * Ignores the texture coordinates, unlike the game's buffer builder, which writes them into
     * the buffer.
     */
    public VertexConsumer m_7421_(float u, float v) { return this; }

    public void m_5752_() {}
}
