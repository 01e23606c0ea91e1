// Stand-in for Minecraft 1.20.1 (not the real game): a kind of damage, named by its message id.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
