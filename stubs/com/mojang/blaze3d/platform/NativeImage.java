// Stand-in for Minecraft 1.20.1 (not the real game): an image in memory.
package com.mojang.blaze3d.platform;

public class NativeImage {
    public final int[] pixels;
    public final int width;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int rgba) { pixels[y * width + x] = rgba; }
}
