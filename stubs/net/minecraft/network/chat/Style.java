// Stand-in for Minecraft 1.20.1 (not the real game): the colour, flags and events of chat text.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    @Nullable public final ChatFormatting color;
    public final boolean bold;
    public final boolean italic;
    @Nullable public final ClickEvent clickEvent;
    @Nullable public final HoverEvent hoverEvent;

    private Style(@Nullable ChatFormatting color, boolean bold, boolean italic,
                  @Nullable ClickEvent click, @Nullable HoverEvent hover) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    /**
     * Any format but BOLD and ITALIC is stored as the colour, while Minecraft applies UNDERLINE
     * and the like as flags and RESET as a reset.
     */
    Style with(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return new Style(color, true, italic, clickEvent, hoverEvent);
        if (f == ChatFormatting.ITALIC) return new Style(color, bold, true, clickEvent, hoverEvent);
        return m_131140_(f);
    }

    public Style m_131140_(ChatFormatting c) { return new Style(c, bold, italic, clickEvent, hoverEvent); }

    public Style m_131142_(ClickEvent e) { return new Style(color, bold, italic, e, hoverEvent); }

    public Style m_131144_(HoverEvent e) { return new Style(color, bold, italic, clickEvent, e); }
}
