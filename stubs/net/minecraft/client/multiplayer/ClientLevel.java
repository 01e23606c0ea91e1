// Stand-in for Minecraft 1.20.1 (not the real game): the client's copy of a dimension, sharing the server's blocks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    public final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, Scoreboard scoreboard) {
        super(true, dimension, blocks, scoreboard);
    }

    @Override public List<AbstractClientPlayer> m_6907_() { return players; }
}
