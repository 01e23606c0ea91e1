// Stand-in for Minecraft 1.20.1 (not the real game): picks the nearest entity a segment crosses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest matching entity within box whose box the segment crosses closer than maxDistSq. */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                           Predicate<Entity> filter, double maxDistSq) {
        EntityHitResult best = null;
        double bestSq = maxDistSq;
        for (Entity e : shooter.m_9236_().allEntities()) {
            if (e == shooter || !e.m_20191_().intersects(box) || !filter.test(e)) continue;
            Optional<Vec3> hit = e.m_20191_().clip(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestSq) {
                bestSq = from.m_82557_(hit.get());
                best = new EntityHitResult(e, hit.get());
            }
        }
        return best;
    }
}
