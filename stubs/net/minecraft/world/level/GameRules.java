// Stand-in for Minecraft 1.20.1 (not the real game): the two game rules the mod sets.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> f_46156_ = new Key<>("doImmediateRespawn", false);
    public static final Key<BooleanValue> f_46142_ = new Key<>("showDeathMessages", true);

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.initial)); }

    public static final class Key<T> {
        private final boolean initial;

        /** The name is the rule's in-game name, for the reader. */
        Key(String name, boolean initial) { this.initial = initial; }
    }

    public static final class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }

        public void m_46246_(boolean v, MinecraftServer server) { value = v; }
    }
}
