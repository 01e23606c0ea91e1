// Stand-in for Minecraft 1.20.1 (not the real game): the player model, wide or slim arms, with its outer layers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = new ModelPart(), f_103375_ = new ModelPart(), f_103376_ = new ModelPart(),
            f_103377_ = new ModelPart(), f_103378_ = new ModelPart();
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    public void m_8009_(boolean visible) {}

    @Override protected String describe() { return slim ? "player (slim)" : "player (wide)"; }
}
