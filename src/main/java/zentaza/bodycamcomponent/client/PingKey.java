package zentaza.bodycamcomponent.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.PingRequestPacket;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 휠 클릭으로 핑을 찍는다.
 *
 * <ul>
 *   <li>시선 방향으로 광선을 쏜다 — 다른 플레이어를 맞히면 그 플레이어,
 *       아니면 맞힌 블록 위치를 서버에 보낸다.
 *   <li>아무것도 맞지 않으면 보내지 않는다.
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent", value = Dist.CLIENT)
public final class PingKey {

    /** 시선 방향 광선 최대 거리. */
    private static final double RANGE = 200.0;

    /**
     * Mouse button 2 is the middle (wheel) button.
     */
    public static final KeyMapping KEY = new KeyMapping("key.bodycamcomponent.ping",
            InputConstants.Type.MOUSE, 2, // 휠 클릭 = 가운데 버튼
            "key.categories.bodycamcomponent");

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // This drains every queued click, so each press sends its own ping even when several land
        // in one tick.
        while (KEY.m_90859_()) {
            Safe.run("핑 보내기", PingKey::sendPing);
        }
    }

    private static void sendPing() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            return; // 월드가 없거나 메뉴/채팅 등 화면이 열려 있으면 무시
        }

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
        // 블록 광선: 맞힌 블록이 없으면 광선 끝까지
        BlockHitResult block = mc.f_91073_.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // A missed block ray still gives a far point, so players out to full range can be found.
        Vec3 hitPos = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();

        // 블록보다 가까운 다른 플레이어(관전자 제외)를 찾는다
        AABB box = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0);
        // The last argument is a squared distance, so only players nearer than the block hit
        // count.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eye, hitPos, box,
                e -> e instanceof Player && e != player && !e.m_5833_(),
                eye.m_82557_(hitPos));

        // -1 marks a position ping with no player.
        int entityId = -1;
        if (entityHit != null) {
            hitPos = entityHit.m_82450_();
            entityId = entityHit.m_82443_().m_19879_();
        } else if (block.m_6662_() == HitResult.Type.MISS) {
            return; // 허공이면 핑하지 않는다
        }

        BodyCamNetwork.CHANNEL.sendToServer(
                new PingRequestPacket(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, entityId));
    }
}
