package zentaza.bodycamcomponent.downed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.game.GameManager;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.DownedSyncPacket;
import zentaza.bodycamcomponent.util.BodyCamLog;
import zentaza.bodycamcomponent.util.MatchLog;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 빈사(downed) 처리 + 아군 치료(가까이서 Shift) + 포기(Shift 3초) + 부활.
 *
 * 쓰러진 사람 목록은 서버가 들고 있고, 클라에는 {@link DownedSyncPacket}으로 집합만 보낸다.
 *
 * 치명 데미지를 가로채 '안 죽이고 눕힌다'. 이후 쓰러진 사람은 치료를 받거나,
 * 출혈 시간이 다하거나, 스스로 포기할 때까지 누워 있다.
 */
@Mod.EventBusSubscriber(modid = "bodycamcomponent")
public final class DownedManager {

    /** 쓰러진 직후 공격을 무시하는 틱 수. */
    private static final int INVULNERABLE_TICKS = 20;

    /**
     * Shift를 이 시간(60t = 3초)만큼 연속으로 누르면 포기한다.
     */
    private static final int GIVE_UP_TICKS = 60;

    /** 치료 가능 거리(블록²). 가까이서만 누를 수 있다. */
    private static final double REVIVE_RANGE_SQ = 4.0;
    /**
     * 아군 쓰러짐 메시지 거리(블록²). 이걸 넘으면 메시지를 보내지 않는다.
     */
    private static final double HINT_RANGE_SQ = 36.0;

    /**
     * ticksLeft is the bleed countdown in ticks. It only goes down on ticks with no reviver
     * nearby, so bleeding pauses while someone is treating.
     */
    private static final class State {
        int ticksLeft;
        /** 쓰러진 뒤로 지난 틱. */
        int downedTicks;
        /** Shift를 연속으로 누른 틱. 떼면 0으로. */
        int giveUpTicks;
        /**
         * A MEDIC_ROLE helper adds 2 per tick and anyone else adds 1. With REVIVE_SECONDS 5 the
         * goal is 100, so a medic needs 50 ticks.
         */
        int reviveProgress;   // 치료 진행 틱. REVIVE_SECONDS*20에 닿으면 부활
    }

    private DownedManager() {}

    /**
     * A key being present is what "downed" means on the server; removing the key ends the downed
     * state.
     */
    private static final Map<UUID, State> states = new HashMap<>();

    /** 클라에서 보는 쓰러진 사람들. */
    private static volatile Set<UUID> clientDowned = Set.of();

    /** 이 사람이 쓰러져 있나. {@code level.isClientSide}에 따라 목록을 고른다. */
    public static boolean isDowned(Player p) {
        return p.m_9236_().f_46443_ ? clientDowned.contains(p.m_20148_()) : states.containsKey(p.m_20148_());
    }

    /** 클라 목록만 본다. */
    public static boolean isClientDowned(UUID id) { return clientDowned.contains(id); }

    /**
     * Set.copyOf swaps in a whole new immutable set, so readers never see a half-updated set.
     * Duplicate ids collapse into one.
     */
    public static void setClientDowned(Collection<UUID> ids) { clientDowned = Set.copyOf(ids); }

    /**
     * LOWEST priority runs after other handlers, so the lethal check sees the amount they left.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void onDamage(LivingDamageEvent e) {
        if(!(e.getEntity() instanceof ServerPlayer p)){ return; }
        // Hits on an already downed player go through, so further damage can kill them.
        if(states.containsKey(p.m_20148_())){ return; } // 바닥에 있는데 더 얻어맞는 중 → 그냥 맞는다
        // Damage equal to current health counts as lethal.
        if(e.getAmount() < p.m_21223_()){ return; }   // 아직 안 치명적

        // 여기까지 왔다면 이 데미지로 죽는다 → 안 쓰러질 이유가 없어야 쓰러진다.
        if(!canGoDown(p, e.getSource())){ return; }

        // If goDown throws, setCanceled is never reached and the hit lands as normal.
        try {
            goDown(p);
            e.setCanceled(true);
        } catch(Exception ex) {
            // 빈사 전환 중간에 터지면 state만 남을 수 있다 → 되돌린다.
            states.remove(p.m_20148_());
            BodyCamLog.error("빈사 전환", ex);
        }
    }

    /**
     * 이 치명타를 쓰러짐으로 받아낼지.
     */
    private static boolean canGoDown(ServerPlayer p, DamageSource source) {
        if(!BodyCamConfig.DOWNED_ENABLED.get()){ return false; }
        if(p.m_7500_() || p.m_5833_()){ return false; }
        // 무적을 무시하는 데미지는 그대로 죽인다.
        if(source.m_269533_(DamageTypeTags.f_268738_)){ return false; }
        // 개인전에서는 쓰러지지 않는다.
        if(GameManager.isFfa()){ return false; }
        return true;
    }

    private static void goDown(ServerPlayer p) {
        State st = new State();
        // BLEED_SECONDS 30 gives 600 ticks.
        st.ticksLeft = BodyCamConfig.BLEED_SECONDS.get() * 20;
        // The state is stored first, so the catch in onDamage can remove it if a later step
        // throws.
        states.put(p.m_20148_(), st);

        p.m_21153_(BodyCamConfig.DOWNED_HEALTH.get());
        p.m_5810_();
        // 엎드린 자세를 강제로 건다.
        p.m_6858_(false);
        p.setForcedPose(Pose.SWIMMING);

        // Sent after put so clients receive the set that includes this player.
        sync(p.f_8924_);
        MatchLog.event("쓰러짐: " + p.m_6302_());
    }

    /**
     * 쓰러진 직후 {@link #INVULNERABLE_TICKS} 동안은 들어오는 공격을 취소한다.
     */
    @SubscribeEvent public static void onAttack(LivingAttackEvent e) {
        if(!(e.getEntity() instanceof ServerPlayer p)){ return; }
        State st = states.get(p.m_20148_());
        if(st == null){ return; }
        // downedTicks only advances in tickDowned, which does nothing while paused, so this window
        // is 20 unpaused ticks.
        if(st.downedTicks < INVULNERABLE_TICKS){ e.setCanceled(true); }
    }

    @SubscribeEvent public static void onServerTick(TickEvent.ServerTickEvent e) {
        if(e.phase != TickEvent.Phase.END){ return; }

        // 쓰러진 사람이 한 명이라도 있을 때만 돈다.
        if(states.isEmpty()){ return; }
        Safe.run("빈사 진행", DownedManager::tickDowned);
    }

    private static void tickDowned() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // While paused, nothing advances: no bleeding, no give-up, no treatment and no
        // invulnerability countdown.
        if(server == null || GameManager.isPaused()){ return; }

        boolean changed = false;
        int reviveTicks = BodyCamConfig.REVIVE_SECONDS.get() * 20;

        // This loops over a copy because entries are removed inside the loop.
        for(Map.Entry<UUID, State> entry : new ArrayList<>(states.entrySet())) {
            ServerPlayer p = server.m_6846_().m_11259_(entry.getKey());
            State st = entry.getValue();

            // The state is dropped for players who are gone or not alive.
            if( p == null || !p.m_6084_() ){ states.remove(entry.getKey()); changed = true; continue; }

            st.downedTicks++;

            // 자세가 풀렸을 수 있으므로 매 틱 다시 건다.
            p.setForcedPose(Pose.SWIMMING);

            if( p.m_6144_() ) {
                if(++st.giveUpTicks >= GIVE_UP_TICKS) {
                    MatchLog.event("포기: " + p.m_6302_());
                    // The state is removed before the next call, so onDeath finds nothing and the
                    // sync happens once, at the end of the loop.
                    states.remove(p.m_20148_());
                    changed = true;
                    p.m_6074_();
                    continue;
                }
                // For example, giveUpTicks 20 gives (60-20)/20 = 2.0 seconds left.
                float left = (GIVE_UP_TICKS - st.giveUpTicks) / 20f;
                p.m_5661_( Component.m_237113_(String.format("포기까지 %.1f초 · Shift를 떼면 취소", left)).m_130940_(ChatFormatting.DARK_RED), true);
            } else {
                st.giveUpTicks = 0;
            }

            // Only the first matching teammate counts, so several helpers do not speed up
            // treatment.
            ServerPlayer reviver = findReviver(p);
            if(reviver != null){
                String helperRole = GameManager.roleOf(reviver);
                st.reviveProgress += BodyCamConfig.MEDIC_ROLE.get().equals(helperRole) ? 2 : 1;

                if(st.reviveProgress >= reviveTicks){
                    revive(p, reviver);
                    changed = true;
                    continue;
                }
                // Integer percent, for example 50 * 100 / 100 = 50.
                int pct = st.reviveProgress * 100 / reviveTicks;
                reviver.m_5661_(Component.m_237113_("치료 중 " + pct + "%").m_130940_(ChatFormatting.GREEN), true);
                p.m_5661_(Component.m_237113_("치료받는 중 " + pct + "%").m_130940_(ChatFormatting.GREEN), true);

            } else {
                // 치료가 끊기면 진행도가 초기화되지 않고 조금씩 줄어든다.
                st.reviveProgress = Math.max(0, st.reviveProgress - 2);

                if((--st.ticksLeft) <= 0){
                    states.remove(entry.getKey());
                    changed = true;
                    MatchLog.event("출혈사: " + p.m_6302_());
                    p.m_6074_();
                    continue;
                }
            }

            // Every 10 downed ticks, which is twice a second.
            if(st.downedTicks % 10 == 0){
                // 치료 중이거나 포기 중이면 출혈 타이머 대신 그쪽 메시지가 보인다.
                if(reviver == null && st.giveUpTicks == 0){
                    // Adding 19 rounds up: 21 ticks shows 2 seconds and 1 tick shows 1.
                    p.m_5661_(Component.m_237113_("출혈 " + ((st.ticksLeft+19)/20) + "초  ·  Shift를 3초 누르면 포기").m_130940_(ChatFormatting.RED), true);
                }
                hintTeammates(p, reviver);
            }
        }

        // At most one broadcast per tick, however many states changed.
        if(changed){ sync(server); }
    }

    /**
     * 근처 아군한테 "이 사람 쓰러졌다"고 알린다.
     *
     * @param helper 이미 치료 중인 사람. 그는 제외한다.
     */
    private static void hintTeammates(ServerPlayer downed, ServerPlayer helper) {
        String name = downed.m_6302_();

        for(ServerPlayer o : downed.m_284548_().m_6907_()) {
            if( o == downed || o == helper ){ continue; }
            if(!o.m_6084_() || o.m_5833_() ){ continue; }
            if(states.containsKey(o.m_20148_())){ continue; } // 이 사람도 바닥이면 알릴 필요 없다

            if(!sameSide(o, downed)){ continue; }
            double d = o.m_20280_(downed);
            // d is squared distance. 36 is 6 blocks, and REVIVE_RANGE_SQ 4 is 2 blocks.
            if(d > HINT_RANGE_SQ){ continue; }

            // 치료 반경 안이면 바로 할 일을 알려 준다.
            String text = d <= REVIVE_RANGE_SQ
                    ? "Shift를 누르고 있으면 " + name + " 치료"
                    : name + " 쓰러짐 · 가까이 가서 Shift로 치료";

            o.m_5661_(Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW), true);
        }
    }

    /**
     * 아군 중 치료할 수 있는 사람: 살아 있고, 쓰러지지 않았고, Shift를 누른 채 치료 거리 안에 있는 같은 편.
     */
    private static ServerPlayer findReviver(ServerPlayer p) {
        for(ServerPlayer o : p.m_284548_().m_6907_()) {
            if(o == p ){ continue; }
            if(!o.m_6084_() || o.m_5833_() ){ continue; }
            // Downed players cannot treat others.
            if(states.containsKey(o.m_20148_())){ continue; }

            if(!o.m_6144_()){ continue; }

            if(o.m_20280_(p) > REVIVE_RANGE_SQ){ continue; }

            if(!sameSide(o, p)) {
                continue;
            }

            return o;
        }
        return null;
    }

    /** 둘 다 팀이 있으면 팀 이름으로 비교하고, 아니면 둘 다 팀이 없을 때만 같은 편이다. */
    private static boolean sameSide(Player a, Player b) {
        Team ta = a.m_5647_();
        Team tb = b.m_5647_();
        // Teams are compared by name, not by object.
        if(ta != null && tb != null){ return ta.m_5758_().equals(tb.m_5758_()); }
        // When either team is null, this is true only if both are null.
        return ta == tb;
    }

    private static void revive(ServerPlayer p, ServerPlayer helper) {
        // There is no sync here; the caller sets changed and broadcasts after the loop.
        states.remove(p.m_20148_());
        GameManager.recordRevive(helper);

        MatchLog.event("구조: " + helper.m_6302_() + " → " + p.m_6302_());

        p.setForcedPose(null);
        p.m_20124_(Pose.STANDING);
        p.m_21153_(BodyCamConfig.REVIVE_HEALTH.get());
        p.m_5661_( Component.m_237113_(helper.m_6302_() + "님이 치료했습니다").m_130940_(ChatFormatting.GREEN), true);

        helper.m_5661_( Component.m_237113_(p.m_6302_() + " 치료 완료").m_130940_(ChatFormatting.GREEN), true);
    }

    /** 전원 강제 부활. */
    public static void releaseAll(MinecraftServer server) {
        
        if(states.isEmpty()){ return; }

        // Offline players get no pose or health change, but their states are still cleared below.
        for(UUID id : states.keySet()) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) {
                p.setForcedPose(null);
                p.m_20124_(Pose.STANDING);
                p.m_21153_(BodyCamConfig.REVIVE_HEALTH.get());
            }
        }
        
        // The clear comes after the loop so the key set is not changed while it is iterated.
        states.clear();
        sync(server);
    }

    // ── 생명주기 ────────────────────────────────────────────────────────

    /** 다른 경로로 죽었으면 빈사를 취소한다. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent e) {
        if(e.getEntity() instanceof ServerPlayer p && states.remove(p.m_20148_()) != null){
            sync(p.f_8924_);
        }
    }

    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if(e.getEntity() instanceof ServerPlayer p && states.remove(p.m_20148_()) != null){
            // The forced pose is cleared so the player does not stay prone.
            p.setForcedPose(null);
            sync(p.f_8924_);
        }
    }

    @SubscribeEvent public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // 새로 접속한 사람에게 현재 목록을 보낸다.
        if(e.getEntity() instanceof ServerPlayer p){
            // Only the new player gets the full current set; everyone else already has it.
            BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                                        new DownedSyncPacket(new ArrayList<>(states.keySet())));
        }
    }

    private static void sync(MinecraftServer server) {
        BodyCamNetwork.CHANNEL.send( PacketDistributor.ALL.noArg(),
                                     new DownedSyncPacket(new ArrayList<>(states.keySet())) );
    }
}
