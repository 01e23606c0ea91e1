// Stand-in for Minecraft 1.20.1 (not the real game): the connected players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import standin.Out;

public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    /**
     * Ignores overlay and prints one line instead of sending to each player.
     */
    public void m_240416_(Component c, boolean overlay) { Out.tag("chat", Out.text(c)); }
}
