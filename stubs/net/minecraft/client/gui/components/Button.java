// Stand-in for Minecraft 1.20.1 (not the real game): a clickable button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import standin.Frame;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, w, h;

    private Button(Component message, OnPress onPress, int x, int y, int w, int h) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /**
     * Tests the rectangle alone, while the game's button also has to be active and visible to take
     * a click.
     */
    public boolean contains(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    public void press() { onPress.onPress(this); }

    public void render(GuiGraphics g) { Frame.line(String.format("button \"%s\" at %d,%d size %dx%d", message.getString(), x, y, w, h)); }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button b);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, w = 150, h = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public Button m_253136_() { return new Button(message, onPress, x, y, w, h); }
    }
}
