// Stand-in for the TaCZ gun mod (not the real mod): a gun fires a round.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class GunFireEvent extends Event {
    private final LivingEntity shooter;

    public GunFireEvent(LivingEntity shooter) { this.shooter = shooter; }

    public LivingEntity getShooter() { return shooter; }
}
