// Stand-in for Minecraft 1.20.1 (not the real game): text width at 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String s) { return 6 * s.codePointCount(0, s.length()); }
}
