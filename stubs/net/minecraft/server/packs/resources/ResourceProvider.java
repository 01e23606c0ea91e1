// Stand-in for Minecraft 1.20.1 (not the real game): opens a file of the loaded resource packs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface ResourceProvider {
    InputStream open(String path) throws IOException;
}
