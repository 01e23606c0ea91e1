// Stand-in for Minecraft 1.20.1 (not the real game): limb swing; nobody walks in the stand-in.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float m_267590_(float pt) { return 0f; }

    public float m_267711_(float pt) { return 0f; }
}
