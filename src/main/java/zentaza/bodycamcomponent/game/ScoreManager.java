package zentaza.bodycamcomponent.game;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * 점수와 전적을 한곳에서 관리한다.
 *
 * 킬을 어떻게 기록하고(정산), 집계된 결과를 어떻게 조회할지를
 * 함께 묶어 둔다.
 */
final class ScoreManager {

    /**
     * 킬 크레딧이 유효한 시간(틱). 직접 가해자가 없는 죽음도 이 시간 안에
     * 마지막으로 공격한 플레이어의 킬로 친다.
     */
    private static final int KILL_CREDIT_TICKS = 3600;

    /** 예전 사이드바 Objective 이름 — 남아 있으면 지운다 */
    private static final String OLD_OBJECTIVE = "bodycam";

    /** 피해 기록 한 건 — 마지막 공격자와 그 시각 */
    private record Attack(UUID attacker, long time) {
    }

    // ===== 상태 =====

    private static final Map<String, Integer> teamScores = new HashMap<>();
    private static final Map<UUID, Integer> playerKills = new HashMap<>();
    private static final Map<UUID, Integer> playerDeaths = new HashMap<>();
    /** 부활 횟수 — 다른 플레이어를 부활시킨 횟수 */
    private static final Map<UUID, Integer> playerRevives = new HashMap<>();
    /** 팀 킬(오사) 횟수 — 같은 팀 대원을 죽인 횟수. 팀전에서만 집계된다. */
    private static final Map<UUID, Integer> playerTeamKills = new HashMap<>();
    /**
     * 이번 판 참가자의 이름과 팀 — 접속이 끊겨도 집계에 남는다.
     */
    private static final Map<UUID, String> playerNames = new HashMap<>();
    private static final Map<UUID, String> playerTeams = new HashMap<>();
    /** 피해자의 마지막 공격자 — 킬 크레딧 판정용 */
    private static final Map<UUID, Attack> lastAttack = new HashMap<>();

    private ScoreManager() {
    }

    static void reset() {
        teamScores.clear();
        playerKills.clear();
        playerDeaths.clear();
        playerRevives.clear();
        playerTeamKills.clear();
        playerNames.clear();
        playerTeams.clear();
        lastAttack.clear();
    }

    /** 피해 기록만 비운다 */
    static void clearAttacks() {
        lastAttack.clear();
    }

    /** 예전 사이드바 Objective가 남아 있으면 지운다. */
    static void removeOldSidebar(MinecraftServer server) {
        Scoreboard sb = server.m_129896_();
        Objective old = sb.m_83477_(OLD_OBJECTIVE);
        if (old != null) sb.m_83502_(old);
    }

    /** 참가자의 이름과 팀(있으면)을 기억한다. */
    static void remember(ServerPlayer p) {
        playerNames.put(p.m_20148_(), p.m_6302_());
        Team t = p.m_5647_();
        if (t != null) playerTeams.put(p.m_20148_(), t.m_5758_());
    }

    // ===== 킬 정산 =====

    /** {@code victim}의 마지막 공격자를 기록한다 (킬 크레딧 판정용) */
    static void recordAttack(ServerPlayer victim, ServerPlayer attacker) {
        // Stored in ticks from the same clock that resolveKiller reads, so their difference is in
        // ticks.
        lastAttack.put(victim.m_20148_(),
                new Attack(attacker.m_20148_(), victim.f_8924_.m_129783_().m_46467_()));
    }

    /** 부활시킨 플레이어의 부활 횟수를 올린다. */
    static void recordRevive(ServerPlayer helper) {
        playerRevives.merge(helper.m_20148_(), 1, Integer::sum);
    }

    static void recordDeath(ServerPlayer victim) {
        // Name and team are stored at death, so the player stays in the results after leaving.
        remember(victim);
        playerDeaths.merge(victim.m_20148_(), 1, Integer::sum);
    }

    /**
     * 실제 가해자를 가린다: 피해 원인의 주체가 플레이어면 그 플레이어,
     * 아니면 유효 시간 안에 마지막으로 공격한 플레이어(접속 중일 때).
     * 피해자의 공격 기록은 비운다.
     */
    @Nullable
    static ServerPlayer resolveKiller(ServerPlayer victim, DamageSource source) {
        MinecraftServer server = victim.f_8924_;
        ServerPlayer killer = null;
        if (source.m_7639_() instanceof ServerPlayer sp) {
            killer = sp; // 직접 때린 가해자 우선
        } else {
            Attack a = lastAttack.get(victim.m_20148_());
            // 3600 ticks is 180 seconds at 20 ticks per second, and older records give no credit.
            // Credit goes only to an attacker who is still online; otherwise the result is null.
            if (a != null && server.m_129783_().m_46467_() - a.time <= KILL_CREDIT_TICKS) {
                killer = server.m_6846_().m_11259_(a.attacker);
            }
        }
        // Cleared on every resolution, whether or not credit was given, so an old hit cannot count
        // toward a later death.
        lastAttack.remove(victim.m_20148_());
        return killer;
    }

    /**
     * 킬 정산 규칙을 적용한다. {@code killer}가 null이면 환경사.
     * 팀전은 적 처치만 킬로 세고, 그 외 모드는 모든 처치를 센다.
     */
    static void onKill(ServerPlayer victim, @Nullable ServerPlayer killer) {
        // Environmental deaths, self-kills and non-participant killers change nothing.
        if (killer == null || killer == victim || !GameManager.isParticipant(killer)) return;
        MinecraftServer server = victim.f_8924_;
        GameMode mode = GameManager.mode();

        if (mode.isTeamMode()) {
            Team vt = victim.m_5647_();
            Team kt = killer.m_5647_();
            // In team mode a killer without a team gets nothing; a victim without a team counts as
            // an enemy.
            if (kt == null) return;
            if (vt != null && vt.m_5758_().equals(kt.m_5758_())) {
                // 오사: 팀원을 죽였다 — 팀 킬로만 센다
                playerTeamKills.merge(killer.m_20148_(), 1, Integer::sum);
                return;
            }
            playerKills.merge(killer.m_20148_(), 1, Integer::sum);
            if (mode == GameMode.DOM) return; // 도미네이션은 개인 킬만
            // Each enemy kill adds 1 to the killer's team; reaching the target ends the game with
            // that team as the winner.
            int score = teamScores.merge(kt.m_5758_(), 1, Integer::sum);
            if (score >= GameManager.target()) {
                GameManager.end(server, Component.m_237113_(
                        GameManager.teamDisplay(server, kt.m_5758_()) + " 승리"));
            }
        } else {
            // Outside team mode, the first player whose kill count reaches the target wins.
            int kills = playerKills.merge(killer.m_20148_(), 1, Integer::sum);
            if (kills >= GameManager.target()) {
                GameManager.end(server, Component.m_237113_(killer.m_6302_() + " 승리"));
            }
        }
    }

    /** 팀 점수를 더한다. 새 점수를 돌려준다. */
    static int addTeamScore(String team, int amount) {
        // A negative amount lowers the score, and no target check is made here, unlike onKill.
        return teamScores.merge(team, amount, Integer::sum);
    }

    // ===== 조회 =====

    /** 이번 판의 참가자 */
    static Set<UUID> players() {
        // A live key set of playerNames: it grows with remember and is emptied by reset.
        return playerNames.keySet();
    }

    static Collection<String> teams() {
        // One value per remembered player, so a team appears once for each member; players without
        // a team are absent.
        return playerTeams.values();
    }

    static String nameOf(UUID id) {
        return playerNames.getOrDefault(id, "?");
    }

    /** {@code id}의 기억된 팀 — 없으면 null */
    @Nullable
    static String teamOf(UUID id) {
        return playerTeams.get(id);
    }

    static int teamScore(String team) {
        return teamScores.getOrDefault(team, 0);
    }

    static int kills(UUID id) {
        return playerKills.getOrDefault(id, 0);
    }

    static int deaths(UUID id) {
        return playerDeaths.getOrDefault(id, 0);
    }

    static int revives(UUID id) {
        return playerRevives.getOrDefault(id, 0);
    }

    static int teamKills(UUID id) {
        return playerTeamKills.getOrDefault(id, 0);
    }

}
