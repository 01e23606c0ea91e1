// Stand-in for Minecraft 1.20.1 (not the real game): chat colours and styles.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    DARK_RED(0xAA0000), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55),
    RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null), ITALIC(null);

    @Nullable private final Integer color;

    ChatFormatting(@Nullable Integer color) { this.color = color; }

    /** The RGB colour, or null for a style such as BOLD. */
    @Nullable
    public Integer m_126665_() { return color; }
}
