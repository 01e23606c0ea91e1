// Stand-in for Minecraft Forge 47 (not the real mod loader): the vanilla HUD layers, in drawing order; each prints what it shows.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

import standin.Frame;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"), HOTBAR("hotbar"), JUMP_BAR("jump_bar"), EXPERIENCE_BAR("experience_bar"),
    PLAYER_HEALTH("player_health"), ARMOR_LEVEL("armor_level"), FOOD_LEVEL("food_level"), MOUNT_HEALTH("mount_health"),
    CHAT_PANEL("chat_panel");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), (gui, g, pt, w, h) -> Frame.vanilla(id));
    }

    public ResourceLocation id() { return type.id(); }

    public NamedGuiOverlay type() { return type; }
}
