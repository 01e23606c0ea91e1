// Stand-in for Minecraft 1.20.1 (not the real game): a key binding that counts clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public final String name;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this.name = name; }

    public void click() { clicks++; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
