// Stand-in for Minecraft 1.20.1 (not the real game): the cause of one hit.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    @Nullable private final Entity attacker;

    public DamageSource(DamageType type, @Nullable Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** The entity responsible for the damage. */
    @Nullable
    public Entity m_7639_() { return attacker; }

    public String m_19385_() { return type.msgId(); }

    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }
}
