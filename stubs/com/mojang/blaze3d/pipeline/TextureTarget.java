// Stand-in for Minecraft 1.20.1 (not the real game): an off-screen framebuffer.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean depth, boolean onOsx) { super(width, height); }
}
