// Stand-in for Minecraft Forge 47 (not the real mod loader): the running server.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

import standin.Host;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    @Nullable
    public static MinecraftServer getCurrentServer() { return Host.current() == null ? null : Host.current().server; }
}
