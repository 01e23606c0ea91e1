// Stand-in for Minecraft 1.20.1 (not the real game): an attribute's base value and modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class AttributeInstance {
    public final Attribute attribute;
    public double base;
    public final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    /**
     * No clamp to the attribute's range here.
     */
    public double value() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) v += m.amount();
        return v;
    }

    public void m_22120_(UUID id) { modifiers.remove(id); }

    /**
     * A duplicate id replaces; the real class throws.
     */
    public void m_22118_(AttributeModifier m) { modifiers.put(m.id(), m); }

    @Nullable
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
}
