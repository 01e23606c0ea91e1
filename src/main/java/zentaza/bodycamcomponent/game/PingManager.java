/*
 * Checks ping requests from clients and sends the accepted pings to the sender and their
 * teammates; it also makes automatic enemy pings for recon players on each tick. handle() applies
 * a cooldown per sender and a range check. It then runs either an enemy visibility test or a block
 * line-of-sight test before calling broadcastPing(). tickSpotting() records in the spotting map
 * which enemy each recon player's look ray has hit on consecutive ticks. Once the configured count
 * is reached, it pings that enemy under a separate cooldown kept in lastSpot. All three maps are
 * static and keyed by player UUID.
 */
package zentaza.bodycamcomponent.game;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.PingPacket;
import zentaza.bodycamcomponent.network.PingRequestPacket;

/**
 * 핑 시스템 — 블록 위치 핑 + 적 플레이어 핑.
 *
 * <p>적 핑은 보내는 사람이 직접 볼 수 있는 적 플레이어의 머리 위에 표시된다. 핑은 본인과
 * 같은 팀에게만 전송된다. 정찰 역할은 적을 일정 시간 응시하면 자동으로 적 핑을 보낸다.</p>
 */
public final class PingManager {

    private static final int COOLDOWN_TICKS = 10;
    /**
     * Limits both the requested point and an enemy target; the checks compare squared distances
     * against 256 × 256 = 65536, so no square root is taken.
     */
    private static final double MAX_RANGE = 256.0;
    private static final int BASE_LIFETIME_MS = 6000;

    /** 정찰 지속 스팟 — 연속 응시한 적을 자동 핑. */
    private static final double SPOT_RANGE = 160.0;
    private static final int SPOT_COOLDOWN_TICKS = 60; // 3초 간격

    private record Spot(UUID target, int ticks) {}

    private static final Map<UUID, Long> lastPing = new HashMap<>();
    private static final Map<UUID, Spot> spotting = new HashMap<>();
    /**
     * Kept apart from lastPing, so automatic spotting and manual pings have separate cooldowns.
     */
    private static final Map<UUID, Long> lastSpot = new HashMap<>();

    private PingManager() {}

    public static void handle(ServerPlayer sender, PingRequestPacket msg) {
        if (sender.m_5833_() || !sender.m_6084_()) return;
        if (!Double.isFinite(msg.x()) || !Double.isFinite(msg.y()) || !Double.isFinite(msg.z())) return;

        // 스팸 완화: 기본 쿨타임.
        long now = sender.f_8924_.m_129783_().m_46467_();
        // The time is stored before the range and visibility checks, so a rejected ping still
        // starts the cooldown. Example: pings at ticks 100 and 105 mean the second is dropped (5 <
        // 10), and one at 110 passes.
        Long last = lastPing.get(sender.m_20148_());
        if (last != null && now - last < COOLDOWN_TICKS) return;
        lastPing.put(sender.m_20148_(), now);

        Vec3 eye = sender.m_146892_();
        Vec3 pos = new Vec3(msg.x(), msg.y(), msg.z());
        if (pos.m_82557_(eye) > MAX_RANGE * MAX_RANGE) return;

        // 적 핑: 보이는 적이면 머리 위에 핑.
        boolean enemy = false;
        // A negative entity id means a plain block ping. Otherwise the entity replaces the
        // position only if it is another player, not a teammate, in range, and passes canSee.
        if (msg.entityId() >= 0) {
            Entity e = sender.m_9236_().m_6815_(msg.entityId());
            if (e instanceof ServerPlayer target && target != sender && !target.m_5833_()
                    && !sameTeam(target, sender)
                    && target.m_20280_(sender) <= MAX_RANGE * MAX_RANGE
                    && canSee(sender, target)) {
                enemy = true;
                pos = target.m_20182_().m_82520_(0, target.m_20206_() + 0.3, 0);
            }
        }
        // A failed enemy claim falls back to a block ping and must still pass the line-of-sight
        // test, so it cannot expose a point behind a wall.
        if (!enemy) {
            // 블록 핑은 시야 안에서만 — 벽 너머 위치 폭로 차단
            if (!isVisiblePoint(sender, eye, pos)) return;
        }

        broadcastPing(sender, pos, enemy);
    }

    /** viewer 시선에서 target의 어떤 부위든 직선 시야에 있는가 (눈/몸통/발). */
    private static boolean canSee(ServerPlayer viewer, ServerPlayer target) {
        Vec3 eye = viewer.m_146892_();
        Vec3[] points = {
                target.m_146892_(),
                target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0),
                target.m_20182_().m_82520_(0, 0.2, 0)
        };
        // Tries rays to the eye, to half the height and to 0.2 above the base. The first ray that
        // reaches its point without a block hit returns true, so partial cover still counts as
        // visible.
        for (Vec3 p : points) {
            BlockHitResult hit = viewer.m_9236_().m_45547_(
                    new ClipContext(eye, p, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, viewer));
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    /** 블록 핑의 시야 검증 — 목표 지점이 직선 가시선에 있거나 막힌 지점에서 1.5블록 이내여야 한다. */
    private static boolean isVisiblePoint(ServerPlayer sender, Vec3 eye, Vec3 pos) {
        BlockHitResult hit = sender.m_9236_().m_45547_(
                new ClipContext(eye, pos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, sender));
        // Passes if the ray misses, or if it stops within 1.5 blocks (1.5² = 2.25) of the point,
        // so a point on the surface the ray meets is still allowed.
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(pos) < 2.25;
    }

    private static void broadcastPing(ServerPlayer sender, Vec3 pos, boolean enemy) {
        // 운영자 핑은 두 배 지속, 참가자: 기본
        int lifetime = GameManager.isOperator(sender) ? 12000 : BASE_LIFETIME_MS;
        PingPacket out = new PingPacket(
                sender.m_6302_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, enemy, lifetime);
        // Every receiver gets the same packet. A sender with no team reaches only themselves,
        // because sameTeam needs both teams to be non-null.
        for (ServerPlayer p : sender.f_8924_.m_6846_().m_11314_()) {
            if (p == sender || sameTeam(p, sender)) {
                BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), out);
            }
        }
    }

    /** 정찰 지속 스팟 — 매 틱 호출. 경기 중이 아니거나 일시정지 중이면 초기화. */
    public static void tickSpotting(MinecraftServer server) {
        // Gaze progress never carries across a pause or the end of a match. lastSpot is kept, so
        // its cooldown still applies after the match resumes.
        if (!GameManager.isRunning() || GameManager.isPaused()) {
            spotting.clear();
            return;
        }
        // Seconds become ticks at 20 per second, rounded; for example, 1.5 seconds needs 30
        // consecutive ticks on the same target.
        int need = (int) Math.round(BodyCamConfig.RECON_SPOT_SECONDS.get() * 20);
        long now = server.m_129783_().m_46467_();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            UUID id = p.m_20148_();
            if (p.m_150108_() && !p.m_5833_() && GameManager.isRecon(p)) {
                ServerPlayer target = findLookTarget(p);
                if (target == null) {
                    spotting.remove(id);
                    continue;
                }
                Spot s = spotting.get(id);
                int ticks = (s != null && s.target().equals(target.m_20148_())) ? s.ticks() + 1 : 1;
                if (ticks < need) {
                    spotting.put(id, new Spot(target.m_20148_(), ticks));
                    continue;
                }
                // 스팟 성립 — 자동 핑 (스팟 쿨다운 적용)
                spotting.put(id, new Spot(target.m_20148_(), 0));
                Long last = lastSpot.get(id);
                if (last != null && now - last < SPOT_COOLDOWN_TICKS) continue;
                lastSpot.put(id, now);
                broadcastPing(p, target.m_20182_().m_82520_(0, target.m_20206_() + 0.3, 0), true);
                p.m_5661_(Component.m_237113_("적 위치 공유").m_130940_(ChatFormatting.RED), true);
            } else {
                spotting.remove(id);
            }
        }
    }

    /**
     * Casts the look ray up to 160 blocks and cuts it at the first block hit. It then searches for
     * entities on that shorter segment, inside the player's box swept along the look vector and
     * grown by 1. Only enemy participants who are not teammates can be returned.
     */
    private static ServerPlayer findLookTarget(ServerPlayer p) {
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20252_(1.0f);
        Vec3 end = eye.m_82549_(look.m_82490_(SPOT_RANGE));
        BlockHitResult block = p.m_9236_().m_45547_(
                new ClipContext(eye, end, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
        Vec3 limit = block.m_6662_() == HitResult.Type.MISS ? end : block.m_82450_();
        AABB box = p.m_20191_().m_82369_(look.m_82490_(SPOT_RANGE)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(p, eye, limit, box,
                e -> e instanceof ServerPlayer o && o != p && !o.m_5833_()
                        && GameManager.isParticipant(o) && !sameTeam(o, p),
                eye.m_82557_(limit));
        return hit != null ? (ServerPlayer) hit.m_82443_() : null;
    }

    /**
     * Teams are compared by their m_5758_ value. A player without a team is nobody's teammate, not
     * even another player who also has no team.
     */
    private static boolean sameTeam(ServerPlayer a, ServerPlayer b) {
        Team ta = a.m_5647_();
        Team tb = b.m_5647_();
        return ta != null && tb != null && ta.m_5758_().equals(tb.m_5758_());
    }
}
