// Stand-in for Minecraft Forge 47 (not the real mod loader): the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
