// Stand-in for Minecraft 1.20.1 (not the real game): the damage type tag that ignores invulnerability.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ =
            new TagKey<>(new ResourceLocation("minecraft:bypasses_invulnerability"));

    private DamageTypeTags() {}
}
