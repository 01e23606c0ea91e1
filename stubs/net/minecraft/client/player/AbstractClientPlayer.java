// Stand-in for Minecraft 1.20.1 (not the real game): the client's copy of a player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }

    /**
     * Looks the entry up on every call, while the game keeps it once found.
     */
    public ResourceLocation m_108560_() {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = conn == null ? null : conn.m_104949_(uuid);
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(uuid);
    }
}
