// Stand-in for Minecraft Forge 47 (not the real mod loader): Forge's HUD.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
}
