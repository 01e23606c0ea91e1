// Stand-in for Minecraft 1.20.1 (not the real game): the in-game HUD; its overlay message is printed.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

import standin.Out;

public class Gui {
    public void m_93063_(Component message, boolean animate) { Out.tag("overlay", Out.text(message)); }
}
