/*
 * Cancels TaCZ gun shoot, fire, melee and reload events, and right-click item use, for a player
 * who is downed or while the game is paused. Each static handler on the Forge event bus runs the
 * same shared check, so the blocking rule lives in one place.
 */
package zentaza.bodycamcomponent.compat;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.game.GameManager;

/**
 * 행동 제한: 빈사 상태이거나 게임이 일시정지됐을 때 플레이어의
 * 사격·근접 공격·장전·아이템 사용을 막는다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent")
public final class ActionRestrictions {
    /**
     * Non-player entities, such as mobs holding guns, are never blocked. For a player, either the
     * downed flag or the global pause is enough on its own.
     */
    private static boolean blocked(Entity entity) {
        return entity instanceof Player p && (DownedManager.isDowned(p) || GameManager.isPaused());
    }

    @SubscribeEvent
    public static void onShoot(GunShootEvent e) {
        if (blocked(e.getShooter())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFire(GunFireEvent e) {
        if (blocked(e.getShooter())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMelee(GunMeleeEvent e) {
        if (blocked(e.getShooter())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onReload(GunReloadEvent e) {
        if (blocked(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem e) {
        if (blocked(e.getEntity())) {
            e.setCanceled(true);
            // Setting FAIL alongside the cancel makes the interaction report failure rather than
            // the default result for a cancelled event.
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
