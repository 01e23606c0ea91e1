// Stand-in for Minecraft 1.20.1 (not the real game): health, the max-health attribute, and damage through Forge's events.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import standin.Host;

public abstract class LivingEntity extends Entity {
    /** The damage kill() deals: it ignores invulnerability. */
    public static final DamageType GENERIC_KILL = new DamageType("genericKill", Set.of(DamageTypeTags.f_268738_));

    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float health = 20;
    private final AttributeInstance maxHealth = new AttributeInstance(Attributes.f_22276_, 20);
    public int fireTicks;
    public boolean sprinting;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Only max health has an instance here; others give null.
     */
    public AttributeInstance m_21051_(Attribute a) { return a == Attributes.f_22276_ ? maxHealth : null; }

    public float m_21223_() { return health; }

    public float m_21233_() { return (float) maxHealth.value(); }

    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }

    public boolean m_21224_() { return health <= 0; }

    public boolean m_6084_() { return !removed && health > 0; }

    public boolean m_150108_() { return false; }

    /**
     * Always the empty stack here, where the real entity returns what it holds.
     */
    public ItemStack m_21205_() { return ItemStack.f_41583_; }

    public void m_20095_() { fireTicks = 0; }

    /** Stops using the held item. */
    public void m_5810_() {}

    public void m_6858_(boolean v) { sprinting = v; }

    protected boolean invulnerable() { return false; }

    /** Attack, hurt and damage events, then health; at 0 the death event and death. */
    public boolean hurt(DamageSource src, float amount) {
        if (level.f_46443_ || m_21224_() || removed) return false;
        if (!Host.post(new LivingAttackEvent(this, src, amount))) return false;
        if (invulnerable() && !src.m_269533_(DamageTypeTags.f_268738_)) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, src, amount);
        if (!Host.post(hurt)) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, src, hurt.getAmount());
        if (!Host.post(damage)) return false;
        // Unlike the real game, no armour, absorption or hurt cooldown reduces the amount first.
        m_21153_(health - damage.getAmount());
        if (m_21224_() && Host.post(new LivingDeathEvent(this, src))) die(src);
        return true;
    }

    /**
     * Empty here, so a death does nothing past its event.
     */
    protected void die(DamageSource src) {}

    @Override public void m_6074_() { hurt(new DamageSource(GENERIC_KILL, null), Float.MAX_VALUE); }
}
