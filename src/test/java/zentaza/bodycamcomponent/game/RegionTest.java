/*
 * Checks Region.findSafeSpawn on a one-block column at x 0, z 0, setting blocks straight into the
 * level's block map. Each search uses a RandomSource seeded with 1. With nothing set, the expected
 * spawn is (0, 64, 0), so the level is expected to offer a floor at 63.
 */
package zentaza.bodycamcomponent.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;
import zentaza.bodycamcomponent.Console;

class RegionTest {
    @TempDir Path dir;
    Console c;
    ServerLevel level;

    @BeforeEach
    void start() {
        c = new Console(dir);
        level = c.host.server.m_129783_();
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    private BlockPos spawn(int minY, int maxY) {
        // minY and maxY bound the floor block, not the standing spot: spawn(63, 63) gives (0, 64,
        // 0).
        return Region.of(Loader.OVERWORLD, new BlockPos(0, minY, 0), new BlockPos(0, maxY, 0)).findSafeSpawn(level, new RandomSource(1));
    }

    private void set(int y, Block b) { level.blocks.put(new BlockPos(0, y, 0), b.state); }

    @Test
    void theColumnIsSearchedFromTheTopForASturdyFloorWithRoomAbove() {
        assertEquals(new BlockPos(0, 64, 0), spawn(60, 70));
        set(68, Blocks.STONE);
        // Stone at 68 is the highest floor within 60..70, so the spawn is the block above it, 69.
        assertEquals(new BlockPos(0, 69, 0), spawn(60, 70));
        // Capped at 66, the region leaves out the stone at 68, and the lower floor gives 64 again.
        assertEquals(new BlockPos(0, 64, 0), spawn(60, 66), "the floor must lie inside the region");
    }

    @Test
    void hazardsUnderfootOrAtFeetAndHeadAreRefused() {
        for (Block floor : new Block[]{Blocks.f_50450_, Blocks.OAK_LEAVES, Blocks.WATER}) {
            set(63, floor);
            // Each of these three floors alone makes the one-floor region fail.
            assertNull(spawn(63, 63), floor + " underfoot");
        }
        set(63, Blocks.STONE);
        // Each block is tried at the feet, then at the head, and cleared right after, so only one
        // block blocks at a time. Stone shows that solid blocks refuse too.
        for (Block b : new Block[]{Blocks.FIRE, Blocks.LAVA, Blocks.f_50685_, Blocks.f_152499_, Blocks.f_50128_, Blocks.f_50070_, Blocks.STONE}) {
            set(64, b);
            assertNull(spawn(63, 63), b + " at the feet");
            set(64, Blocks.AIR);
            set(65, b);
            assertNull(spawn(63, 63), b + " at the head");
            set(65, Blocks.AIR);
        }
        // With stone below and air at feet and head, the same region succeeds.
        assertEquals(new BlockPos(0, 64, 0), spawn(63, 63));
    }
}
