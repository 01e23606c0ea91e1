// Stand-in for Minecraft 1.20.1 (not the real game): the server's levels, players, scoreboard and game rules.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameRules rules = new GameRules();
    /** Online-mode authentication; a development server turns it off. */
    public boolean usesAuthentication = true;

    /**
     * Returns whichever level was added first and throws when there are none, while Minecraft
     * returns the level keyed as the overworld.
     */
    public ServerLevel m_129783_() { return levels.values().iterator().next(); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Scoreboard m_129896_() { return scoreboard; }

    public GameRules m_129900_() { return rules; }

    public void m_129985_(boolean v) { usesAuthentication = v; }

    public PlayerList m_6846_() { return players; }
}
