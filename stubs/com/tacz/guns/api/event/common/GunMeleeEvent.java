// Stand-in for the TaCZ gun mod (not the real mod): a melee strike with the gun.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class GunMeleeEvent extends Event {
    private final LivingEntity shooter;

    public GunMeleeEvent(LivingEntity shooter) { this.shooter = shooter; }

    public LivingEntity getShooter() { return shooter; }
}
