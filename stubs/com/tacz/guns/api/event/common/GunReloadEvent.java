// Stand-in for the TaCZ gun mod (not the real mod): a gun is reloaded.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class GunReloadEvent extends Event {
    private final LivingEntity entity;

    public GunReloadEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
