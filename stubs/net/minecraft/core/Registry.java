// Stand-in for Minecraft 1.20.1 (not the real game): the type of a registry, used in keys only.
package net.minecraft.core;

public interface Registry<T> {
}
