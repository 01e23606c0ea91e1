// Stand-in for Minecraft 1.20.1 (not the real game): how a model is drawn: here, with which texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {
}
