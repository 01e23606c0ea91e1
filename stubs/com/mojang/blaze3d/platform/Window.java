// Stand-in for Minecraft 1.20.1 (not the real game): a 1280×720 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public int m_85441_() { return 1280; }

    public int m_85442_() { return 720; }

    public int m_85445_() { return 640; }

    public int m_85446_() { return 360; }
}
