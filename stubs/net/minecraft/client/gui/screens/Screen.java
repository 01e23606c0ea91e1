// Stand-in for Minecraft 1.20.1 (not the real game): a GUI screen with buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft minecraft;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public void init(Minecraft mc, int width, int height) {
        minecraft = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        buttons.clear();
        m_7856_();
    }

    protected <T extends Button> T m_142416_(T b) {
        buttons.add(b);
        return b;
    }

    public void m_86600_() {}

    /**
     * Draws one flat fill, while the game draws a gradient over a level and a dirt background
     * without one.
     */
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : buttons) b.render(g);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button b : buttons) {
            if (button == 0 && b.contains(mouseX, mouseY)) {
                b.press();
                return true;
            }
        }
        return false;
    }

    public void m_7379_() { minecraft.m_91152_(null); }

    public boolean m_7043_() { return true; }
}
