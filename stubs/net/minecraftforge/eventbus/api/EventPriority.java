// Stand-in for Minecraft Forge 47 (not the real mod loader): handler order, first to last.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
