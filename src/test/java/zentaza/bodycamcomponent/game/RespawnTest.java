/*
 * Checks what follows a death in a match with downing off and a 1-second respawn. The dead
 * spectate a teammate, or in free for all their killer, then return armed at the team spawn.
 * Corpses fall, expire and are cleared at the next start, and armour and attachments carry over
 * death.
 */
package zentaza.bodycamcomponent.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.builder.AttachmentItemBuilder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.entity.CorpseEntity;
import zentaza.bodycamcomponent.registry.ModEntities;

class RespawnTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = Console.blueAndRed(dir, "p1");
        BodyCamConfig.DOWNED_ENABLED.set(false);
        // 1 second is 20 ticks: the first test sees p2 spectating at tick 11 and back after 10
        // more.
        c.run("p1 /bodycam respawn 1");
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    @Test
    void aDeadParticipantWatchesATeammateThenComesBackArmedAtItsSpawn() {
        c.run("p1 /bodycam start", "p1 /bodycam wand");
        List<String> out = c.run("hurt p2 100 p3", "tick 11");
        ServerPlayer p2 = c.p("p2");
        assertEquals(GameType.SPECTATOR, p2.gameType);
        // p1 is the only blue player left alive, so p2 watches p1.
        assertEquals("p1", p2.m_8954_().m_6302_());
        assertTrue(out.contains("[actionbar → p2] 리스폰까지 1초  ·  관전: p1"));
        c.run("tick 10");
        p2 = c.p("p2");
        assertEquals(GameType.SURVIVAL, p2.gameType);
        // Back in survival, p2 watches only itself.
        assertEquals(p2, p2.m_8954_());
        // The blue spawn spans x and z from -5 to -1.
        assertTrue(p2.x >= -5 && p2.x <= -1 && p2.z >= -5 && p2.z <= -1, "back at the blue spawn");
        assertTrue(p2.m_150109_().m_8020_(0).m_41720_() instanceof IGun);
    }

    @Test
    void inFreeForAllTheDeadWatchTheirKiller() {
        c.run("click p1 left 20 63 20", "click p1 right 24 63 24", "p1 /bodycam field set", "p1 /bodycam mode ffa",
                "p1 /bodycam start", "hurt p2 100 p3", "tick 2");
        // In free for all p2 watches p3, who killed it.
        assertEquals("p3", c.p("p2").m_8954_().m_6302_());
    }

    private List<CorpseEntity> corpses() {
        return c.host.server.m_129783_().m_143280_(ModEntities.CORPSE.get(), e -> true);
    }

    @Test
    void aCorpseFallsToTheGroundGoesAfterItsTimeAndIsClearedAtTheNextStart() {
        BodyCamConfig.CORPSE_ENABLED.set(true);
        BodyCamConfig.CORPSE_SECONDS.set(2);
        // p2 dies at y 70, six blocks above the floor at 64, so the corpse must fall.
        c.run("p1 /bodycam start", "tp p2 -3 70 -3", "hurt p2 100 p3");
        CorpseEntity corpse = corpses().get(0);
        assertEquals(c.p("p2").m_20148_(), corpse.getOwner().orElseThrow());
        assertEquals("p2", corpse.getOwnerName());
        c.run("tick 30");
        // After 30 ticks the corpse rests on the floor directly below where p2 died.
        assertEquals(64.0, corpse.y);
        assertEquals(-3.0, corpse.x);
        c.run("tick 10");
        // 2 seconds is 40 ticks: 30 + 10 and the corpse is gone.
        assertTrue(corpses().isEmpty(), "gone after two seconds");

        BodyCamConfig.CORPSE_SECONDS.set(0);
        c.run("hurt p3 100 p1", "tick 100");
        // A corpse time of 0 keeps p3's corpse past 100 ticks.
        assertEquals(1, corpses().size(), "0 keeps it");
        c.run("p1 /bodycam stop", "p1 /bodycam start");
        // The next start clears the kept corpse.
        assertTrue(corpses().isEmpty());
    }

    /**
     * Counts attachments fitted to any gun in the inventory, plus stacks tagged BodyCamAuto, which
     * the final assertion treats as attachments waiting for a gun.
     */
    private static int attachments(ServerPlayer p) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof IGun g) {
                for (AttachmentType t : AttachmentType.values()) {
                    // NONE is skipped, as it is not an attachment slot.
                    if (t != AttachmentType.NONE && !g.getAttachment(s, t).m_41619_()) n++;
                }
            } else if (s.m_41782_() && s.m_41783_().m_128471_("BodyCamAuto")) {
                n++;
            }
        }
        return n;
    }

    @Test
    void armourAndAttachmentsAreKeptOverDeathAndFittedToTheNewGuns() {
        c.run("p1 /bodycam start");
        ServerPlayer p2 = c.p("p2");
        int fitted = attachments(p2);
        // Random attachments are switched off before death, so the count afterwards can be
        // compared with the count taken before.
        BodyCamConfig.RANDOM_ATTACHMENTS.set(false);
        p2.m_150109_().m_6836_(36, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:spyglass"))));
        ItemStack loose = AttachmentItemBuilder.create().setId(new ResourceLocation("tacz:grip_vertical")).build();
        // A copy goes into slot 20, so loose stays as the original to compare with afterwards.
        p2.m_150109_().m_6836_(20, loose.m_41777_());
        c.run("hurt p2 100 p3", "tick 30");

        p2 = c.p("p2");
        assertFalse(p2.m_150109_().m_8020_(36).m_41619_(), "the armour slot is given back");
        // The stack back in slot 20 must match the saved original.
        assertTrue(ItemStack.m_150942_(loose, p2.m_150109_().m_8020_(20)), "a loose attachment goes back to its slot");
        assertTrue(fitted > 0);
        assertEquals(fitted, attachments(p2), "the old guns' attachments are on the new guns or waiting for one");
    }
}
