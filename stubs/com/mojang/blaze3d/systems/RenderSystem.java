// Stand-in for Minecraft 1.20.1 (not the real game): the draw state the next quad uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    public static Supplier<ShaderInstance> shader = () -> null;
    public static int texture;
    public static int target = 1;
    public static float[] color = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void setShader(Supplier<ShaderInstance> s) { shader = s; }

    /**
     * Ignores the unit and keeps a single texture, unlike the game, which keeps one texture per
     * shader texture unit.
     */
    public static void setShaderTexture(int unit, int tex) { texture = tex; }

    public static void setShaderColor(float r, float g, float b, float a) { color = new float[]{r, g, b, a}; }
}
