// Stand-in for Minecraft Forge 47 (not the real mod loader): config file kinds.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { COMMON }

    private ModConfig() {}
}
