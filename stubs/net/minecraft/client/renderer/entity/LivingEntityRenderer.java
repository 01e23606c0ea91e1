// Stand-in for Minecraft 1.20.1 (not the real game): draws a living entity with its model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends HumanoidModel<T>> extends EntityRenderer<T> {
    protected final M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context ctx, M model) {
        super(ctx);
        this.model = model;
    }

    public M m_7200_() { return model; }

    /** The hurt-tint overlay value; nobody flashes red in the stand-in. */
    public static int m_115338_(LivingEntity e, float whiteOverlay) { return OverlayTexture.f_118083_; }
}
