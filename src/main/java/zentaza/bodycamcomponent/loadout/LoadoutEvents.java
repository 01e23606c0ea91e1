/*
 * Forge handlers that carry a player's loadout across death and respawn. On death, `stashOnDeath`
 * saves gear. The clone handler copies the stash and attachment keys into the new player's
 * persistent data. Respawn (not the End exit) hands out a random loadout, restores the stash and
 * refreshes the held gun. Game participants are skipped.
 */
package zentaza.bodycamcomponent.loadout;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.game.GameManager;
import zentaza.bodycamcomponent.util.Safe;

@Mod.EventBusSubscriber(modid = "bodycamcomponent")
public final class LoadoutEvents {

    private LoadoutEvents() { }

    /**
     * LOWEST priority makes this run after handlers registered at higher priorities for the same
     * death.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent e) {
        if (!LoadoutManager.isEnabled()) return;
        if (e.getEntity() instanceof ServerPlayer p)
            Safe.run("사망 시 장비 보관: " + p.m_6302_(), () -> LoadoutManager.stashOnDeath(p));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        // Only clones caused by death copy data; dimension changes return here.
        if (!e.isWasDeath()) return;
        CompoundTag oldData = e.getOriginal().getPersistentData();
        CompoundTag newData = e.getEntity().getPersistentData();
        for (String key : new String[] { LoadoutManager.STASH_KEY, LoadoutManager.ATTACH_KEY }) {
            // The tag is copied so the new player does not share a tag object with the old entity.
            if (oldData.m_128441_(key)) newData.m_128365_(key, oldData.m_128423_(key).m_6426_());
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.isEndConquered()) return;
        if (e.getEntity() instanceof ServerPlayer p) {
            // 게임 참가자는 건드리지 않음
            if (GameManager.isParticipant(p)) return;
            Safe.run("리스폰 시 장비 반환: " + p.m_6302_(), () -> {
                // With loadouts disabled, the gun list is empty but the stash is still restored.
                List<ItemStack> guns = LoadoutManager.isEnabled()
                        ? LoadoutManager.giveRandomLoadout(p) : List.of();
                LoadoutManager.restoreAfterRespawn(p, guns);
                // Runs after restore so it sees the final inventory.
                LoadoutManager.refreshHeldGun(p);
            });
        }
    }
}
