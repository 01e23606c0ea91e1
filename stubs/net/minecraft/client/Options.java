// Stand-in for Minecraft 1.20.1 (not the real game): the options the mod reads: hidden GUI and camera view.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    private CameraType camera = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return camera; }

    public void m_92157_(CameraType c) { camera = c; }
}
