// Stand-in for Minecraft 1.20.1 (not the real game): a framebuffer, known by its texture number.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderTarget {
    private static int nextId = 1;
    private final int textureId = nextId++;
    public int f_83915_;
    public int f_83916_;

    protected RenderTarget(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void m_83947_(boolean viewport) { RenderSystem.target = textureId; }

    public int m_83975_() { return textureId; }

    public void m_83931_(float r, float g, float b, float a) {}

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
    }

    /**
     * Does nothing in this stub, while Minecraft's framebuffer clears its buffers.
     */
    public void m_83954_(boolean onOsx) {}
}
