// Stand-in for Minecraft Forge 47 (not the real mod loader): the mod adds its HUD layers.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modid;
    private final List<NamedGuiOverlay> above;

    public RegisterGuiOverlaysEvent(String modid, List<NamedGuiOverlay> above) {
        this.modid = modid;
        this.above = above;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) { above.add(new NamedGuiOverlay(new ResourceLocation(modid, id), overlay)); }
}
