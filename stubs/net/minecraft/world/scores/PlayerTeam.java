// Stand-in for Minecraft 1.20.1 (not the real game): a scoreboard team.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    /**
     * Starts as white in this stub; Minecraft's PlayerTeam starts with ChatFormatting.RESET.
     */
    private ChatFormatting color = ChatFormatting.WHITE;
    public boolean friendlyFire = true;
    public Visibility nameTags = Visibility.ALWAYS;

    PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    @Override public String m_5758_() { return name; }

    @Override public Collection<String> m_6809_() { return players; }

    @Override public ChatFormatting m_7414_() { return color; }

    public Component m_83364_() { return displayName; }

    /**
     * These setters only store the value, while Minecraft's also tell the scoreboard that the team
     * changed.
     */
    public void m_83351_(ChatFormatting c) { color = c; }

    public void m_83353_(Component c) { displayName = c; }

    public void m_83355_(boolean v) { friendlyFire = v; }

    public void m_83346_(Visibility v) { nameTags = v; }
}
