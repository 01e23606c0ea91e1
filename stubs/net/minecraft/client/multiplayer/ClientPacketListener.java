// Stand-in for Minecraft 1.20.1 (not the real game): the client's connection; its player list mirrors the server's.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) { this.server = server; }

    @Nullable
    public PlayerInfo m_104949_(UUID id) {
        ServerPlayer p = server.m_6846_().m_11259_(id);
        return p == null ? null : info(p);
    }

    @Nullable
    public PlayerInfo m_104938_(String name) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_6302_().equals(name)) return info(p);
        return null;
    }

    /** Skins come from a sign-in service that the stand-in does not have: each player gets a named stand-in skin. */
    private static PlayerInfo info(ServerPlayer p) {
        return new PlayerInfo(new GameProfile(p.m_20148_(), p.m_6302_()), p.f_8941_.m_9290_(),
                new ResourceLocation("minecraft", "skins/" + p.m_6302_().toLowerCase()), DefaultPlayerSkin.m_118629_(p.m_20148_()));
    }
}
