package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.AbilitySyncPacket;
import zentaza.bodycamcomponent.network.BodyCamNetwork;

/**
 * 계급 배정과 능력을 한곳에서 관리한다.
 *
 * 계급은 설정의 첫 항목이 대장이다. 팀전이면 팀마다 대장 1명 + 나머지 계급을
 * 무작위 순서로 나눠 갖고, 그 외 모드는 모두의 계급을 무작위로 고른다.
 */
final class RoleManager {

    /** 대장 체력 보너스 수식자 고유 ID */
    private static final UUID LEADER_HEALTH_ID = UUID.fromString("6f1f7a52-3c1e-4c55-9b7e-2b1a4c8e9d01");

    /** 플레이어 → 계급 명칭 */
    private static final Map<UUID, String> PLAYER_ROLES = new HashMap<>();
    /** 이번 판의 계급 순서. 첫 항목이 대장, 나머지는 하급 계급이다. */
    private static final List<String> ROLE_ORDER = new ArrayList<>();

    private RoleManager() {
    }

    static void reset() {
        PLAYER_ROLES.clear();
        ROLE_ORDER.clear();
    }

    // ===== 조회 =====

    @Nullable
    static String roleOf(ServerPlayer p) {
        return PLAYER_ROLES.get(p.m_20148_());
    }

    @Nullable
    static String roleOf(UUID id) {
        return PLAYER_ROLES.get(id);
    }

    /** 대장(설정 첫 계급) 여부 — 팀전에서만 성립 */
    static boolean isLeader(ServerPlayer p) {
        if (!GameManager.mode().isTeamMode()) return false;
        String role = roleOf(p);
        // Compared with the current first configured title, so anyone holding that title counts,
        // in team mode only.
        return role != null && role.equals(roleList().get(0));
    }

    static boolean isOperator(ServerPlayer p) {
        return BodyCamConfig.OPERATOR_ROLE.get().equals(roleOf(p));
    }

    static boolean isRecon(ServerPlayer p) {
        return BodyCamConfig.RECON_ROLE.get().equals(roleOf(p));
    }

    private static List<String> roleList() {
        List<String> roles = new ArrayList<>(BodyCamConfig.ROLE_TITLES.get());
        // A copy of the config list, so adding the fallback never changes the config; the fallback
        // keeps get(0) and nextInt(size) from failing on an empty list.
        if (roles.isEmpty()) roles.add("대원"); // 비었을 때의 안전망
        return roles;
    }

    // ===== 배정 =====

    /** 참가자 전원에게 계급을 배정한다. */
    static void assign(MinecraftServer server) {
        List<String> roles = roleList();
        Random rnd = new Random();

        ROLE_ORDER.clear();
        // The leader title always stays first; only the titles after it are shuffled, once per
        // game, so every team in that game uses the same order.
        ROLE_ORDER.add(roles.get(0));
        List<String> rest = new ArrayList<>(roles.subList(1, roles.size()));
        Collections.shuffle(rest, rnd);
        ROLE_ORDER.addAll(rest);

        boolean teamMode = GameManager.mode().isTeamMode();
        Map<String, List<ServerPlayer>> byTeam = new LinkedHashMap<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!GameManager.isParticipant(p)) continue;
            // Players without a team in team mode, and everyone outside team mode, share the ""
            // group.
            String key = teamMode && p.m_5647_() != null ? p.m_5647_().m_5758_() : "";
            byTeam.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
        }
        for (List<ServerPlayer> members : byTeam.values()) {
            List<ServerPlayer> shuffled = new ArrayList<>(members);
            Collections.shuffle(shuffled, rnd);
            for (int i = 0; i < shuffled.size(); i++) {
                // 팀전은 계급 순서대로, 그 외는 모두 무작위
                String role = teamMode ? roleAt(i) : roles.get(rnd.nextInt(roles.size()));
                PLAYER_ROLES.put(shuffled.get(i).m_20148_(), role);
            }
        }
    }

    /** 계급 순서에서 {@code index}번째 계급. 순서를 넘으면 하급 계급만 돌려 쓰므로 대장은 1명을 넘지 않는다. */
    private static String roleAt(int index) {
        if (index < ROLE_ORDER.size()) return ROLE_ORDER.get(index);
        if (ROLE_ORDER.size() <= 1) return ROLE_ORDER.get(0); // 계급 1개뿐: 전원 대장
        // With the order [L, A, B, C], index 4 gives A, 5 gives B, 6 gives C and 7 gives A again;
        // only index 0 ever maps to L.
        return ROLE_ORDER.get(1 + (index - 1) % (ROLE_ORDER.size() - 1));
    }

    /** 아직 계급이 없는 플레이어에게 계급을 채운다. */
    static void ensureRole(ServerPlayer p) {
        if (PLAYER_ROLES.containsKey(p.m_20148_())) return;

        // ROLE_ORDER stays empty until assign runs, and roleAt needs at least one entry; otherwise
        // a random title is used.
        if (GameManager.mode().isTeamMode() && p.m_5647_() != null && !ROLE_ORDER.isEmpty()) {
            // 같은 팀에서 몇 번째인지에 따라 계급 순서대로 배정
            String team = p.m_5647_().m_5758_();
            // Counts players who already hold a title and whose remembered team matches; with two
            // such teammates this player gets roleAt(2).
            int count = 0;
            for (UUID id : PLAYER_ROLES.keySet()) {
                if (team.equals(ScoreManager.teamOf(id))) count++;
            }
            PLAYER_ROLES.put(p.m_20148_(), roleAt(count));
            return;
        }

        List<String> roles = roleList();
        PLAYER_ROLES.put(p.m_20148_(), roles.get(new Random().nextInt(roles.size())));
    }

    // ===== 능력 =====

    /** 대장 체력 보강을 부여하거나 제거한다 (설정값만큼 최대 체력에 더한다) */
    static void applyLeaderHealth(ServerPlayer p) {
        AttributeInstance inst = p.m_21051_(Attributes.f_22276_);
        if (inst == null) return;
        // Removed first so repeated calls never stack a second bonus, and a player who lost the
        // leader title, or whose bonus was set to 0, loses it.
        inst.m_22120_(LEADER_HEALTH_ID);
        int bonus = BodyCamConfig.LEADER_HEALTH_BONUS.get();
        if (bonus > 0 && isLeader(p)) {
            inst.m_22118_(new AttributeModifier(LEADER_HEALTH_ID, "bodycam_leader_health",
                    bonus, AttributeModifier.Operation.ADDITION));
        }
    }

    /** 본인에게 계급/팀 정보와 조작 능력 여부를 동기화한다. */
    static void sendAbility(ServerPlayer p) {
        String role = roleOf(p);
        String roleEn = role != null ? lookup(BodyCamConfig.ROLE_TITLES_EN.get(), role, role) : "";
        String teamEn = "";
        // Stays white when the mode is not a team mode or the team has no color value.
        int color = 0xFFFFFF;
        Team t = p.m_5647_();
        if (t != null && GameManager.mode().isTeamMode()) {
            teamEn = lookup(BodyCamConfig.TEAM_NAMES_EN.get(), t.m_5758_(),
                    GameManager.teamDisplay(p.f_8924_, t.m_5758_()));
            PlayerTeam pt = p.f_8924_.m_129896_().m_83489_(t.m_5758_());
            Integer c = pt != null ? pt.m_7414_().m_126665_() : null;
            if (c != null) color = c;
        }
        BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new AbilitySyncPacket(roleEn, teamEn, color, isOperator(p)));
    }

    /** 설정 목록에서 한국어 키에 대응하는 영어 값을 찾는다. 없으면 {@code fallback} */
    private static String lookup(List<? extends String> entries, String key, String fallback) {
        for (String e : entries) {
            // Entries take the form key=value and are split at the first '='. An entry with no
            // '=', or one that starts with '=', is skipped. "A = B" maps key A to B.
            int eq = e.indexOf('=');
            if (eq > 0 && e.substring(0, eq).trim().equals(key)) return e.substring(eq + 1).trim();
        }
        return fallback;
    }

    // ===== 정리 =====

    /** 능력 동기화를 끄고 대장 체력 보강을 제거한다. */
    static void clear(MinecraftServer server) {
        // 모두의 계급/팀 표시와 조작 능력을 초기화한다.
        BodyCamNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new AbilitySyncPacket("", "", 0xFFFFFF, false));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            AttributeInstance inst = p.m_21051_(Attributes.f_22276_);
            // Only players who still carry the bonus are touched; after removal, health above the
            // lowered maximum is cut down to it.
            if (inst != null && inst.m_22111_(LEADER_HEALTH_ID) != null) {
                inst.m_22120_(LEADER_HEALTH_ID);
                if (p.m_21223_() > p.m_21233_()) p.m_21153_(p.m_21233_());
            }
        }
    }
}
