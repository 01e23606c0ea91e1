package zentaza.bodycamcomponent.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.OsdPacket;
import zentaza.bodycamcomponent.util.MatchLog;
import zentaza.bodycamcomponent.util.Safe;

/**
 * 경기 일시정지 관리.
 *
 * <p>- pause(reason) : 참가자 위치 고정, OSD 표시, 관리자에게 재개 버튼 전송.
 *   이미 일시정지 중이면 아무것도 하지 않는다.</p>
 * <p>- tick() : 일시정지 중 매 틱 고정 위치에서 벗어난 참가자를 되돌린다. 카운트다운이
 *   끝나면 해제하고 대기 중인 접속자를 스폰한다.</p>
 * <p>- 접속/이탈 : 일시정지 중이 아니면 일시정지를 건다. 접속자는 재개 시 스폰된다.</p>
 */
final class PauseManager {

    /**
     * 60 ticks is the 3 seconds shown by the resume countdown, at 20 ticks per second.
     */
    private static final int RESUME_TICKS = 60;

    private static boolean paused = false;
    private static int resumeTicks = 0;
    /** true면 교전 시작 카운트다운, false면 재개 카운트다운. */
    private static boolean startPhase = false;
    /** 일시정지 중 고정 위치. */
    private static final Map<UUID, Vec3> frozenPos = new HashMap<>();
    /** 재개 시 스폰할 접속자. */
    private static final Set<UUID> pendingSpawn = new HashSet<>();

    private PauseManager() {}

    static boolean isPaused() { return paused; }

    /**
     * Clears all pause state, including pending joiners and frozen positions.
     */
    static void reset() {
        paused = false;
        resumeTicks = 0;
        startPhase = false;
        frozenPos.clear();
        pendingSpawn.clear();
    }

    /** 일시정지 진입. 이미 일시정지 중이면 false. */
    static boolean pause(MinecraftServer server, String reason) {
        // A second pause while paused changes nothing, so no extra announcement or resume button
        // goes out.
        if (paused) return false;
        paused = true;
        resumeTicks = 0;
        // Freezing clears the stored positions first, so anyone recorded before this call is
        // dropped.
        freezeParticipants(server);
        GameManager.sendOsd(OsdPacket.PAUSE, reason, 0);
        GameManager.broadcast(server, Component.m_237113_("[일시 정지] " + reason)
                .m_130940_(ChatFormatting.YELLOW));
        sendResumeButton(server);
        MatchLog.event("일시 정지: " + reason);
        return true;
    }

    /** 재개 카운트다운(3초) 시작. 시작했으면 true. */
    static boolean resume() {
        // Refuses while a countdown is already running, whether a resume or a start countdown, so
        // repeated clicks don't restart it.
        if (!paused || resumeTicks > 0) return false;
        startPhase = false;
        resumeTicks = RESUME_TICKS;
        GameManager.sendOsd(OsdPacket.PLAY, "", 3);
        MatchLog.event("재개 카운트다운");
        return true;
    }

    /** 교전 시작 전 카운트다운. 그동안 참가자 위치를 고정한다. */
    static void startCountdown(MinecraftServer server, int seconds) {
        // A zero or negative length starts nothing and leaves the current state as it is.
        if (seconds <= 0) return;
        // Sets the paused state directly without the early return in pause(), so no resume button
        // or pause message is sent. Pending joiners are kept.
        paused = true;
        startPhase = true;
        freezeParticipants(server);
        // For example, 5 seconds gives 100 ticks.
        resumeTicks = seconds * 20;
    }

    /** 매 틱 호출. @return 일시정지 중이면 true. */
    static boolean tick(MinecraftServer server) {
        if (!paused) return false;
        // The counter only counts down when above zero, so a plain pause stays until resume() is
        // called. The tick that reaches zero releases everyone and skips the position hold.
        if (resumeTicks > 0 && --resumeTicks == 0) {
            finishResume(server);
            return true;
        }
        holdFrozen(server);
        return true;
    }

    /** 카운트다운 끝 — 교전 시작 카운트다운이면 교전 시작, 아니면 재개. 밀린 접속자 스폰. */
    private static void finishResume(MinecraftServer server) {
        // Reads startPhase before it is reset at the end of this method.
        MatchLog.event(startPhase ? "교전 시작" : "재개");
        paused = false;
        frozenPos.clear();
        for (UUID id : pendingSpawn) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // Joiners who went offline, are no longer participants or are waiting to respawn are
            // not spawned. They are still dropped by the clear below.
            if (p == null || !GameManager.isParticipant(p) || RespawnManager.isWaiting(id)) continue;
            RoleManager.ensureRole(p);
            Safe.run("합류 스폰: " + p.m_6302_(), () -> GameManager.spawnParticipant(p));
            ReportManager.sendIntro(p, 0);
        }
        pendingSpawn.clear();
        startPhase = false;
    }

    /** 현재 접속 중 참가자 전원 위치 고정. */
    private static void freezeParticipants(MinecraftServer server) {
        frozenPos.clear();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Players waiting to respawn are not frozen.
            if (GameManager.isParticipant(p) && !RespawnManager.isWaiting(p.m_20148_())) {
                frozenPos.put(p.m_20148_(), p.m_20182_());
            }
        }
    }

    /** 이동 차단: 고정 위치에서 벗어났으면 즉시 복귀. */
    private static void holdFrozen(MinecraftServer server) {
        for (Map.Entry<UUID, Vec3> en : frozenPos.entrySet()) {
            ServerPlayer p = server.m_6846_().m_11259_(en.getKey());
            if (p == null) continue;
            Vec3 at = en.getValue();
            // Compares squared distance, so 0.25 allows 0.5 blocks of drift before a snap back.
            // The teleport keeps the current rotation, so frozen players can still look around.
            if (p.m_20182_().m_82557_(at) > 0.25) {
                p.m_8999_(p.m_284548_(), at.f_82479_, at.f_82480_, at.f_82481_, p.m_146908_(), p.m_146909_());
            }
        }
    }

    /** 권한 2 이상 플레이어에게 [재개하기] 버튼(클릭=/bodycam resume). */
    private static void sendResumeButton(MinecraftServer server) {
        Component button = Component.m_237113_("[재개하기]").m_130938_(s -> s
                .m_131140_(ChatFormatting.GREEN)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bodycam resume"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("클릭하면 3초 뒤 경기 재개"))));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Only players with permission level 2 or higher get the button.
            if (p.m_20310_(2)) p.m_213846_(button);
        }
    }

    // ───── 접속/이탈 ─────

    static void onLogin(ServerPlayer p) {
        // Recorded whether or not paused, so every joiner is spawned when the countdown finishes.
        pendingSpawn.add(p.m_20148_());
        if (paused) {
            // 이미 일시정지 중: 고정 위치 기록, 재개 전까지 이동 차단, 즉시 스폰 금지
            frozenPos.put(p.m_20148_(), p.m_20182_());
            GameManager.broadcast(p.f_8924_, Component.m_237113_(
                    p.m_6302_() + "님이 접속했습니다. 재개하면 스폰됩니다.").m_130940_(ChatFormatting.YELLOW));
            // The joiner missed the pause overlay sent earlier, so it is sent to them alone.
            BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new OsdPacket(OsdPacket.PAUSE, "경기 일시정지 중", 0));
        } else {
            // 접속 → 즉시 일시정지 + 고정 위치 기록
            pause(p.f_8924_, p.m_6302_() + "님이 접속했습니다.");
            // Must follow pause(), because freezing clears the position map and would erase an
            // entry made earlier.
            frozenPos.put(p.m_20148_(), p.m_20182_());
        }
    }

    static void onLogout(ServerPlayer p) {
        // Drops the leaver's frozen position and pending spawn so they are not restored or spawned
        // later.
        frozenPos.remove(p.m_20148_());
        pendingSpawn.remove(p.m_20148_());
        if (paused) {
            // 이미 일시정지 중이면 알림만
            GameManager.broadcast(p.f_8924_, Component.m_237113_(
                    p.m_6302_() + "님이 나갔습니다.").m_130940_(ChatFormatting.YELLOW));
        } else {
            pause(p.f_8924_, p.m_6302_() + "님이 나갔습니다.");
        }
    }
}
