// Stand-in for Minecraft 1.20.1 (not the real game): draws worn armour; prints the pieces a player wears.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import standin.Frame;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> {
    public HumanoidArmorLayer(PlayerRenderer parent, A inner, A outer, ModelManager models) {}

    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Prints each non-empty item in inventory slots 36 to 39 and skips any entity that is not
        // a player, while the game draws armour models on any living entity.
        if (!(entity instanceof Player p)) return;
        for (int i = 36; i < 40; i++) {
            if (!p.m_150109_().m_8020_(i).m_41619_()) Frame.line("armour " + p.m_150109_().m_8020_(i).m_41720_() + " on " + p.m_6302_());
        }
    }
}
