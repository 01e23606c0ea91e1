// Stand-in for Minecraft 1.20.1 (not the real game): the "no hurt tint" overlay value.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = 0xA0000;

    private OverlayTexture() {}
}
