package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

import zentaza.bodycamcomponent.loadout.LoadoutManager;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 부활 딜레이 + 관전 모드.
 *
 * <p>참가자가 죽으면 즉시 다시 살리지 않고, delay 틱(기본 100틱) 동안 관전자 모드로 대기한다.
 * 그동안 이 매니저가 매 틱 관전 대상을 정해 카메라를 맞추고, 대상이 없으면 사망 위치에 고정한다.
 *
 * <p>시선 우선순위 (delay 중 매 틱):
 * <ol>
 *   <li>현재 카메라 대상이 유효하면 그대로 유지</li>
 *   <li>팀전: 같은 팀 살아있는 참가자 중 랜덤 / FFA: 본인을 죽인 플레이어</li>
 *   <li>본인 자리 (모두 없으면)</li>
 * </ol>
 */
final class RespawnManager {

    private RespawnManager() {}

    /**
     * Keyed by victim UUID; an entry is consumed by the next onRespawn.
     */
    private static final Map<UUID, DeathInfo> deathInfo = new HashMap<>();
    private static final Map<UUID, Waiting> waiting = new HashMap<>();

    static boolean isWaiting(UUID id) { return waiting.containsKey(id); }

    static void reset(int delay) {
        delayTicks = delay;
        deathInfo.clear();
        waiting.clear();
    }

    /**
     * Default until reset() supplies the configured delay.
     */
    private static int delayTicks = 100;

    /** 사망 좌표/차원/killer 캐시. */
    static void recordDeath(ServerPlayer victim, @Nullable ServerPlayer killer) {
        // A self-kill stores no killer, so FFA spectating never targets the victim.
        deathInfo.put(victim.m_20148_(), new DeathInfo(
                victim.m_9236_().m_46472_(),
                victim.m_20182_(),
                (killer != null && killer != victim) ? killer.m_20148_() : null));
    }

    /** 리스폰 직후 — 관전자 모드로 delay 동안 대기시켰다가 finishWaiting 으로 풀어준다. */
    static void onRespawn(ServerPlayer p) {
        if (!GameManager.isParticipant(p)) return;
        // Removed so a stale death position can't carry into a later respawn.
        DeathInfo d = deathInfo.remove(p.m_20148_());
        // Captured before switching to spectator so finishWaiting can restore it.
        GameType prev = p.f_8941_.m_9290_();
        // A delay of zero or less skips spectating and respawns at once.
        if (delayTicks <= 0) { finishWaiting(p, prev); return; }
        waiting.put(p.m_20148_(), new Waiting(delayTicks, prev, d));
        p.m_143403_(GameType.SPECTATOR);
        if (d != null) anchor(p, d);            // 일단 사망 위치에 고정
    }

    /** delay 끝났을 때 진짜 부활 처리 — 카메라·GameType 복원 + 참가자 리스폰 처리. */
    private static void finishWaiting(ServerPlayer p, GameType prev) {
        // Camera back to the player before the game type changes.
        p.m_9213_(p);
        if (p.m_5833_()) p.m_143403_(prev);
        Safe.run("리스폰 지급: " + p.m_6302_(), () -> GameManager.respawnParticipant(p));
    }

    static void onLogout(ServerPlayer p) {
        Waiting w = waiting.remove(p.m_20148_());
        if (w != null) {
            // Restores camera and mode only; no respawn handling runs on logout.
            p.m_9213_(p);
            p.m_143403_(w.prevMode);
        }
    }

    /** 모든 delay 대기자를 즉시 풀어준다. */
    static void releaseAll(MinecraftServer server) {
        // Iterates a copy of the keys because entries are removed inside the loop.
        for (UUID id : new ArrayList<>(waiting.keySet())) {
            Waiting w = waiting.remove(id);
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // The entry is already removed, so offline players are dropped too.
            if (p == null || w == null) continue;
            p.m_9213_(p);
            p.m_143403_(w.prevMode);
            // Restores the loadout with an empty list instead of calling respawnParticipant.
            LoadoutManager.restoreAfterRespawn(p, List.of());
        }
        waiting.clear();
        deathInfo.clear();
    }

    /** 매 서버 틱 — 대기 틱 감소 + 관전 대상으로 카메라 맞춤 + 카운트다운 표시. */
    static void tick(MinecraftServer server) {
        if (waiting.isEmpty()) return;
        Iterator<Map.Entry<UUID, Waiting>> it = waiting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Waiting> e = it.next();
            ServerPlayer p = server.m_6846_().m_11259_(e.getKey());
            Waiting w = e.getValue();
            // An offline player's entry is dropped with no mode restore here; onLogout covers
            // that.
            if (p == null) { it.remove(); continue; }
            // Decrement happens before the check, so a 100-tick delay releases on the 100th call.
            w.ticks--;
            if (w.ticks <= 0) {
                // Removed through the iterator first, so isWaiting is already false when
                // finishWaiting runs.
                it.remove();
                finishWaiting(p, w.prevMode);
                continue;
            }
            // 매 틱 명시 — 시선 우선순위 따라 대상 결정.
            ServerPlayer target = spectateTarget(server, p, w);
            // The camera is set only when it changes, not re-sent every tick.
            if (target != null) {
                // 대상 있음 → 카메라를 대상으로.
                if (p.m_8954_() != target) p.m_9213_(target);
            } else {
                // 후보 없음 → 본인 카메라 + 사망 위치 고정.
                if (p.m_8954_() != p) p.m_9213_(p);
                if (w.death != null) anchor(p, w.death);
            }
            // 액션바 카운트다운 + 누구 보는 중인지 표시.
            if (w.ticks % 10 == 0) {
                // Rounds up: 30 ticks → 2 s, 10 ticks → 1 s, so it never shows 0.
                int sec = (w.ticks + 19) / 20;
                String msg = "리스폰까지 " + sec + "초" + (target != null ? "  ·  관전: " + target.m_6302_() : "");
                p.m_5661_(Component.m_237113_(msg).m_130940_(ChatFormatting.GRAY), true);
            }
        }
    }

    /**
     * 본인이 보고 있어야 할 카메라 결정.
     *
     * <ol>
     *   <li>현재 카메라 대상이 유효한 플레이어면 그대로 유지</li>
     *   <li>그렇지 않으면 본인 팀 중 살아있는 누구(팀전) 또는 killer(FFA) → 한 명 랜덤</li>
     *   <li>후보 없으면 null (본인 자리로 두기)</li>
     * </ol>
     */
    @Nullable
    private static ServerPlayer spectateTarget(MinecraftServer server, ServerPlayer watcher, Waiting w) {
        // 1) 현재 카메라 대상이 유효하면 유지.
        Entity cur = watcher.m_8954_();
        // Keeping a valid current target stops the camera jumping to a new random pick every tick.
        if (cur instanceof ServerPlayer sp && sp != watcher && isValidTarget(watcher, sp)) return sp;
        // 2) 후보 풀 결정
        List<ServerPlayer> candidates = new ArrayList<>();
        if (GameManager.mode().isTeamMode()) {
            for (ServerPlayer s : server.m_6846_().m_11314_()) {
                if (s == watcher) continue;
                if (isValidTarget(watcher, s)) candidates.add(s);
            }
        } else if (w.death != null && w.death.killer() != null) {
            ServerPlayer k = server.m_6846_().m_11259_(w.death.killer());
            if (k != null && isValidTarget(watcher, k)) candidates.add(k);
        }
        if (candidates.isEmpty()) return null;
        // 3) 한 명 랜덤.
        return candidates.get(watcher.m_217043_().m_188503_(candidates.size()));
    }

    /** 시점 후보 자격 — 살아있고 / 리스폰 대기 중 아니고 / 참가자이며 / 팀전이면 본인과 같은 팀. */
    private static boolean isValidTarget(ServerPlayer watcher, ServerPlayer s) {
        // Waiting players are excluded so one dead spectator never watches another.
        if (!s.m_6084_() || waiting.containsKey(s.m_20148_()) || !GameManager.isParticipant(s)) return false;
        if (GameManager.mode().isTeamMode()) {
            Team myT = watcher.m_5647_();
            Team theirT = s.m_5647_();
            // In team mode, a player with no team is never a valid target.
            return myT != null && theirT != null && myT.m_5758_().equals(theirT.m_5758_());
        }
        return true;
    }

    /** 사망 위치로 이동 — 이미 같은 차원의 근처(1블록 이내)면 그대로 둔다. */
    private static void anchor(ServerPlayer p, DeathInfo d) {
        ServerLevel target = p.f_8924_.m_129880_(d.dim());
        if (target == null) return;
        Vec3 deathPos = d.pos();
        // Moves only when the player is in another dimension or beyond the 1-block limit, so each
        // tick doesn't re-teleport.
        if (p.m_9236_() != target || p.m_20182_().m_82557_(deathPos) > 1.0) {
            p.m_8999_(target, deathPos.f_82479_, deathPos.f_82480_, deathPos.f_82481_, p.m_146908_(), p.m_146909_());
        }
    }

    /**
     * killer is null when there was no killer or the player killed themselves.
     */
    private record DeathInfo(ResourceKey<Level> dim, Vec3 pos, @Nullable UUID killer) {}
    private static final class Waiting {
        /**
         * Counts down once per server tick.
         */
        int ticks;                                 // 리스폰까지 남은 서버 틱
        final GameType prevMode;
        @Nullable final DeathInfo death;           // 위치 fallback 용 (살아있는 대상 없을 때)
        Waiting(int t, GameType pm, @Nullable DeathInfo d) { ticks = t; prevMode = pm; death = d; }
    }
}
