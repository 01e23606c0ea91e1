// Stand-in for Minecraft Forge 47 (not the real mod loader): a stage of world rendering, with the camera's view and projection.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projection;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projection, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projection = projection;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public Matrix4f getProjectionMatrix() { return projection; }

    public Camera getCamera() { return camera; }

    public enum Stage { AFTER_PARTICLES }
}
