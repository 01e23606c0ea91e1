// Stand-in for Minecraft 1.20.1 (not the real game): draws a built buffer; prints the textured quad it would show.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

import standin.Frame;

public final class BufferUploader {
    private BufferUploader() {}

    public static void m_231202_(BufferBuilder.RenderedBuffer b) {
        ShaderInstance s = RenderSystem.shader.get();
        float[] c = RenderSystem.color;
        Frame.line(String.format("quad %s texture #%d → target #%d at %d,%d..%d,%d tint (%.2f, %.2f, %.2f, %.2f)",
                s == null ? "no shader" : s.name, RenderSystem.texture, RenderSystem.target, b.x1(), b.y1(), b.x2(), b.y2(),
                c[0], c[1], c[2], c[3]));
    }
}
