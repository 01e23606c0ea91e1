// Stand-in for Minecraft 1.20.1 (not the real game): teams by name, the team of each player name, and objectives.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> byPlayer = new HashMap<>();
    private final Map<String, Objective> objectives = new HashMap<>();

    @Nullable
    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    public Collection<PlayerTeam> m_83491_() { return teams.values(); }

    /**
     * No objective can be added in this stub, so this always gives null; Minecraft's Scoreboard
     * holds the objectives made by addObjective.
     */
    @Nullable
    public Objective m_83477_(String name) { return objectives.get(name); }

    /**
     * Only drops the name here; Minecraft's removeObjective also clears that objective's scores
     * and display slots.
     */
    public void m_83502_(Objective o) { objectives.remove(o.name()); }

    @Nullable
    public PlayerTeam m_83500_(String player) { return byPlayer.get(player); }

    public boolean m_83495_(String player) {
        PlayerTeam t = byPlayer.remove(player);
        if (t != null) t.players.remove(player);
        return t != null;
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        m_83495_(player);
        byPlayer.put(player, team);
        return team.players.add(player);
    }
}
