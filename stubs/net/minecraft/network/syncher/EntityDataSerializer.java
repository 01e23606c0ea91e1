// Stand-in for Minecraft 1.20.1 (not the real game): the type of a synced entity value.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
