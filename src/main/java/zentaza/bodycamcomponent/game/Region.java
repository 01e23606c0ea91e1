/*
 * A block box in one dimension, kept as min and max corners, that can be saved to and loaded from
 * NBT and searched for a spawn point. findSafeSpawn() picks random columns and scans each from the
 * top down. It returns the first position isSafe() accepts, or null after 64 columns fail.
 */
package zentaza.bodycamcomponent.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 차원 + 블록 범위. 최대 64회 세이프 스폰 탐색. */
public record Region(ResourceKey<Level> dimension, BlockPos min, BlockPos max) {

    private static final int SPAWN_ATTEMPTS = 64;

    /** a, b 두 모서리를 정규화한다. */
    public static Region of(ResourceKey<Level> dim, BlockPos a, BlockPos b) {
        // Taking the min and max on each axis lets the corners be given in any order. Example:
        // (5,70,-3) and (1,64,8) become min (1,64,-3) and max (5,70,8).
        return new Region(dim,
                new BlockPos(Math.min(a.m_123341_(), b.m_123341_()),
                        Math.min(a.m_123342_(), b.m_123342_()),
                        Math.min(a.m_123343_(), b.m_123343_())),
                new BlockPos(Math.max(a.m_123341_(), b.m_123341_()),
                        Math.max(a.m_123342_(), b.m_123342_()),
                        Math.max(a.m_123343_(), b.m_123343_())));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("dim", dimension.m_135782_().toString());
        // Corners are stored as packed longs, which load() unpacks with BlockPos.m_122022_.
        t.m_128356_("min", min.m_121878_());
        t.m_128356_("max", max.m_121878_());
        return t;
    }

    public static Region load(CompoundTag t) {
        ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(t.m_128461_("dim")));
        return new Region(dim, BlockPos.m_122022_(t.m_128454_("min")), BlockPos.m_122022_(t.m_128454_("max")));
    }

    public String describe() {
        return String.format("(%d, %d, %d) ~ (%d, %d, %d)",
                min.m_123341_(), min.m_123342_(), min.m_123343_(), max.m_123341_(), max.m_123342_(), max.m_123343_());
    }

    /**
     * 무작위 세이프 스폰을 찾는다 (발 아래 고체, 발/머리 비어 있음, 위험 블록 없음).
     * 상단면부터 아래로 탐색.
     */
    @Nullable
    public BlockPos findSafeSpawn(ServerLevel level, RandomSource random) {
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            int x = Mth.m_216287_(random, min.m_123341_(), max.m_123341_());
            int z = Mth.m_216287_(random, min.m_123343_(), max.m_123343_());
            // y runs from max+1 down to min+1, so the floor block below the feet always lies
            // between max and min. Scanning from the top returns the highest spot in the column
            // that passes.
            for (int y = max.m_123342_() + 1; y > min.m_123342_(); y--) {
                BlockPos feet = new BlockPos(x, y, z);
                if (isSafe(level, feet)) return feet;
            }
        }
        return null;
    }

    /**
     * A position passes only if the floor check and every check on both the feet and head blocks
     * succeed.
     */
    private static boolean isSafe(ServerLevel level, BlockPos feet) {
        BlockPos below = feet.m_7495_();
        BlockState floor = level.m_8055_(below);
        if (!floor.m_60783_(level, below, Direction.UP)) return false;            // 발 아래 고체 면
        if (floor.m_60713_(Blocks.f_50450_) || floor.m_204336_(BlockTags.f_13087_)) return false;
        for (BlockPos p : new BlockPos[]{feet, feet.m_7494_()}) {                 // 발/머리 비어 있음
            BlockState s = level.m_8055_(p);
            if (!s.m_60812_(level, p).m_83281_()) return false;                   // 충돌 형태가 없어야 함
            if (!s.m_60819_().m_76178_()) return false;                           // 유체 금지
            if (s.m_204336_(BlockTags.f_13076_)                                   // 위험 블록 금지
                    || s.m_60713_(Blocks.f_50685_)
                    || s.m_60713_(Blocks.f_152499_)
                    || s.m_60713_(Blocks.f_50128_)
                    || s.m_60713_(Blocks.f_50070_)) return false;
        }
        return true;
    }
}
