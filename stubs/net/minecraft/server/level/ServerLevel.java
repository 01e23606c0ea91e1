// Stand-in for Minecraft 1.20.1 (not the real game): the server's side of a dimension.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

import standin.Out;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    /** Particles sent this tick: colour, x, y, z. The host prints a summary after each tick. */
    public final List<double[]> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks,
                       DimensionDataStorage storage) {
        super(false, dimension, blocks, server.m_129896_());
        this.server = server;
        this.storage = storage;
    }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_9236_() == this) list.add(p);
        return list;
    }

    public DimensionDataStorage m_8895_() { return storage; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities) if (e.type == type && filter.test((T) e)) list.add((T) e);
        return list;
    }

    /** Sounds reach the players within 16 blocks, as a line each. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        for (ServerPlayer p : m_6907_()) {
            // The squared range is 256 times the volume, so volume 4 reaches 32 blocks, while
            // Minecraft's range is 16 times the volume, 64 blocks.
            if (p != except && p.m_20182_().m_82557_(at) <= 256.0 * Math.max(1f, volume)) {
                Out.tag("sound → " + p.m_6302_(), sound.id() + " at " + pos);
            }
        }
    }

    /**
     * Records count copies at the exact point, ignoring the spread and speed, and returns count,
     * while Minecraft returns how many players were sent the particles.
     */
    public int m_8767_(DustParticleOptions options, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) particles.add(new double[]{options.rgb(), x, y, z});
        return count;
    }
}
