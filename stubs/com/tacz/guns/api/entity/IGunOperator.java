// Stand-in for the TaCZ gun mod (not the real mod): the gun state of an entity: which gun is drawn.
package com.tacz.guns.api.entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import standin.TaczPack;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) { return TaczPack.operator(entity); }

    void initialData();

    void draw(Supplier<ItemStack> gun);
}
