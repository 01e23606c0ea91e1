// Stand-in for Minecraft 1.20.1 (not the real game): a tab-list entry: profile, game mode and skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

public record PlayerInfo(GameProfile profile, GameType gameMode, ResourceLocation skin, String model) {
    public GameProfile m_105312_() { return profile; }

    public GameType m_105325_() { return gameMode; }

    public ResourceLocation m_105337_() { return skin; }

    public String m_105336_() { return model; }
}
