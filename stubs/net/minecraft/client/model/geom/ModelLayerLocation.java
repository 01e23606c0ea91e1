// Stand-in for Minecraft 1.20.1 (not the real game): the name of a model layer.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String name) {
}
