// Stand-in for Minecraft 1.20.1 (not the real game): the loaded models.
package net.minecraft.client.resources.model;

public class ModelManager {
}
