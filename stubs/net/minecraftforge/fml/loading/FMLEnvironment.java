// Stand-in for Minecraft Forge 47 (not the real mod loader): the stand-in runs as a development environment.
package net.minecraftforge.fml.loading;

public final class FMLEnvironment {
    public static final boolean production = false;

    private FMLEnvironment() {}
}
