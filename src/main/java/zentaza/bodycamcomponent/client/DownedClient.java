/*
 * Forces the SWIMMING pose on a downed player each client-side player tick. The pose is reset only
 * for players whose UUID is in forced, so players this code never touched keep any forced pose set
 * elsewhere.
 */
package zentaza.bodycamcomponent.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.downed.DownedManager;

/**
 * 클라이언트 포즈 강제 — 쓰러진 동안 {@link Player#setForcedPose}로 SWIMMING 포즈를 강제하고,
 * 해제되면 서 있는 포즈로 되돌린다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class DownedClient {

    private static final Set<UUID> forced = new HashSet<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // PlayerTickEvent fires on both sides; only the client-side END phase is handled.
        if (e.phase != TickEvent.Phase.END || !e.side.isClient()) return;
        Player p = e.player;
        if (DownedManager.isDowned(p)) {
            p.setForcedPose(Pose.SWIMMING);
            p.m_20124_(Pose.SWIMMING);
            forced.add(p.m_20148_());
        } else if (forced.remove(p.m_20148_())) {
            p.setForcedPose(null);
            p.m_20124_(Pose.STANDING);
        }
    }
}
