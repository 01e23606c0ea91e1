// Stand-in for Minecraft 1.20.1 (not the real game): a humanoid model; drawing it prints where it lies and which way its face points.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.Frame;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_ = new ModelPart(), f_102809_ = new ModelPart(), f_102810_ = new ModelPart(),
            f_102811_ = new ModelPart(), f_102812_ = new ModelPart(), f_102813_ = new ModelPart(), f_102814_ = new ModelPart();
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_;

    public HumanoidModel(ModelPart root) {}

    public RenderType m_103119_(ResourceLocation texture) { return new RenderType(texture); }

    protected String describe() { return "humanoid"; }

    /** The model's front is -Z and its head -Y in model space; the pose says where they end up. */
    public void m_7695_(PoseStack ps, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Vector3f at = m.transformPosition(new Vector3f()).add(Frame.camera());
        float front = m.transformDirection(new Vector3f(0, 0, -1)).normalize().y();
        float up = -m.transformDirection(new Vector3f(0, -1, 0)).normalize().y();
        String lies = front < -0.5f ? "lying face down" : front > 0.5f ? "lying face up" : up > 0.5f ? "upright" : "on its side";
        Frame.line(String.format("model %s skin %s at (%.2f, %.2f, %.2f) %s, head pitch %.2f", describe(),
                vc.renderType == null ? "?" : vc.renderType.texture(), at.x(), at.y(), at.z(), lies, f_102808_.f_104203_));
    }

    public enum ArmPose { EMPTY }
}
