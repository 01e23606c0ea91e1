// Stand-in for Minecraft Forge 47 (not the real mod loader): a registry of ids and values.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    @Nullable private final V fallback;

    IForgeRegistry(@Nullable V fallback) { this.fallback = fallback; }

    public void register(ResourceLocation id, V value) { byId.put(id, value); }

    @Nullable
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    /** The value, or the fallback (air for items) for an unknown id. */
    public V getValue(ResourceLocation id) { return byId.getOrDefault(id, fallback); }
}
