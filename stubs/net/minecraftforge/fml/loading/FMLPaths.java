// Stand-in for Minecraft Forge 47 (not the real mod loader): the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.Host;

public enum FMLPaths {
    GAMEDIR;

    public Path get() { return Host.current().gameDir; }
}
