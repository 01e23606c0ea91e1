// Stand-in for Minecraft 1.20.1 (not the real game): a texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public record DynamicTexture(NativeImage image) {
}
