// Stand-in for Minecraft 1.20.1 (not the real game): the integrated client: its player, level, options, screen and services.
package net.minecraft.client;

import java.io.File;

import javax.annotation.Nullable;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {
    private static Minecraft instance;
    public static final boolean f_91002_ = false;

    @Nullable public LocalPlayer f_91074_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new ForgeGui();
    public final File f_91069_;
    public final Window window = new Window();
    private final RenderTarget main = new TextureTarget(1280, 720, true, false);
    private final SoundManager sounds = new SoundManager();
    private final TextureManager textures = new TextureManager();
    private final EntityModelSet models = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    @Nullable public ClientPacketListener connection;

    public Minecraft(File gameDirectory) {
        f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public RenderTarget m_91385_() { return main; }

    @Nullable
    public ClientPacketListener m_91403_() { return connection; }

    public SoundManager m_91106_() { return sounds; }

    public TextureManager m_91097_() { return textures; }

    public EntityModelSet m_167973_() { return models; }

    public ModelManager m_91304_() { return modelManager; }

    /**
     * Only stores the screen and initialises it at the GUI-scaled 640×360 size, whereas the game
     * also calls removed() on the old screen and, for null with no level loaded, opens the title
     * screen.
     */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }
}
