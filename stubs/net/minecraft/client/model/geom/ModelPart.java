// Stand-in for Minecraft 1.20.1 (not the real game): a model part's rotation.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;

    public void m_233569_() { f_104203_ = f_104204_ = f_104205_ = 0; }

    public void m_104315_(ModelPart other) {
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }
}
