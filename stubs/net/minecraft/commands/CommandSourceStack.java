// Stand-in for Minecraft 1.20.1 (not the real game): who runs a command, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Out;

public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;

    /** A player's source, or the server console's when player is null. */
    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public String name() { return player != null ? player.m_6302_() : "console"; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer m_81377_() { return server; }

    public boolean m_6761_(int level) { return player == null || player.m_20310_(level); }

    public void m_288197_(Supplier<Component> msg, boolean broadcast) { Out.tag("ok → " + name(), Out.text(msg.get())); }

    public void m_81352_(Component msg) { Out.tag("fail → " + name(), Out.text(msg)); }
}
