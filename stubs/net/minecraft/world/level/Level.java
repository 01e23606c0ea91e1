// Stand-in for Minecraft 1.20.1 (not the real game): a dimension's blocks, entities and clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    /** Blocks set by hand; anything else is the flat world: stone up to y = 63, air above. */
    public final Map<BlockPos, BlockState> blocks;
    public final Scoreboard scoreboard;
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, Scoreboard scoreboard) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.blocks = blocks;
        this.scoreboard = scoreboard;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public long m_46467_() { return gameTime; }

    public Scoreboard m_6188_() { return scoreboard; }

    public abstract List<? extends Player> m_6907_();

    /** Players first, then the other entities. */
    public List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(m_6907_());
        all.addAll(entities);
        return all;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : (pos.m_123342_() <= 63 ? Blocks.STONE : Blocks.AIR).state;
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : allEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /**
     * Always adds and never fires a join event, unlike a real server level.
     */
    public boolean m_7967_(Entity e) {
        e.level = this;
        return entities.add(e);
    }

    /** Walks the ray block by block and stops at the first block that is neither air nor fluid. */
    public BlockHitResult m_45547_(ClipContext c) {
        // The block and fluid modes are ignored and every hit block is a full cube, unlike the
        // real clip, which uses each block's shape.
        Vec3 a = c.from(), b = c.to();
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_};
        double[] d = {b.f_82479_ - o[0], b.f_82480_ - o[1], b.f_82481_ - o[2]};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        Direction[][] faces = {{Direction.EAST, Direction.WEST}, {Direction.UP, Direction.DOWN}, {Direction.SOUTH, Direction.NORTH}};
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(o[i]);
            step[i] = d[i] > 0 ? 1 : -1;
            delta[i] = d[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            next[i] = d[i] == 0 ? Double.POSITIVE_INFINITY
                    : (d[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i];
        }
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState s = m_8055_(pos);
            if (!s.m_60713_(Blocks.AIR) && !s.block.fluid) {
                return new BlockHitResult(new Vec3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t), face, pos);
            }
            int i = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[i];
            next[i] += delta[i];
            cell[i] += step[i];
            face = faces[i][step[i] > 0 ? 1 : 0];
        }
        // A miss carries a null face and position here; the real miss result has both.
        return new BlockHitResult(b, null, null);
    }
}
