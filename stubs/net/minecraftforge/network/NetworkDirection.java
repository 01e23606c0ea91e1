// Stand-in for Minecraft Forge 47 (not the real mod loader): which way a packet travels.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_CLIENT, PLAY_TO_SERVER }
