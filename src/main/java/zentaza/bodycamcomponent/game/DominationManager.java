package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.downed.DownedManager;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.DominationSyncPacket;
import zentaza.bodycamcomponent.util.MatchLog;

import org.joml.Vector3f;

/**
 * 거점 점령전: 맵에 거점({@link GameSettings.CapturePoint})을 여러 개 정해두고, 거점 범위 안에 한 팀만 서 있으면
 * 진행도가 올라 {@code CAPTURE_TICKS}에 도달하면 거점을 점령합니다. 확보한 거점은 {@code SCORE_INTERVAL}마다
 * 팀 점수를 올리며, 먼저 {@code GameManager.target()} 점에 도달하는 팀이 승리합니다.
 * <p>
 * 캡처 범위는 거점 중심 기준 가로 {@value #RADIUS}블록, 세로는 발 높이 기준 범위로 판정합니다.
 */
public final class DominationManager {

    /** 점령 거점 최대 개수. */
    public static final int MAX_POINTS = 5;

    /** 거점 중심에서 캡처 반경(블록). */
    private static final int RADIUS = 3;

    /**
     * 플레이어 발 높이 판정 범위: {@code center.Y + 1}을 기준으로 아래로 {@code Y_DOWN}, 위로 {@code Y_UP} 블록.
     */
    private static final int Y_DOWN = 1;
    private static final int Y_UP = 4;

    /** 한 팀이 거점을 처음부터 끝까지 차지하는 데 필요한 진행도, 100tick = 5초. */
    private static final int CAPTURE_TICKS = 100;

    /** 점령한 거점이 이 진행도 이상일 때 팀 점수를 올립니다. */
    private static final int SECURE_TICKS = 90;

    /** 확보된 거점이 팀 점수를 올리는 주기(tick). 거점당 {@code +1}. */
    private static final int SCORE_INTERVAL = 100;


    /** 거점 한 개의 런타임 상태. {@link GameSettings.CapturePoint}와 이름으로 연결합니다. */
    private static final class PointState {
        /** 거점을 점령한 팀. 아직 아무도 점령하지 못했으면 {@code null}. */
        String owner;
        /** 현재 진행도를 쌓고 있는 팀. */
        String capturing;
        /** 점령 진행도, 0~{@code CAPTURE_TICKS}. */
        int progress;
        /** 두 팀 이상이 거점 위에 있어 대치 중인지 여부. */
        boolean contested;
    }

    /** 거점 이름 → 런타임 상태. 경기 시작 때마다 비우고 {@code GameSettings.points}대로 다시 채웁니다. */
    private static final Map<String, PointState> states = new HashMap<>();
    /** 참여자별 누적 캡처 틱. 진행도가 바뀐 틱에만 올라갑니다. */
    private static final Map<UUID, Integer> captureTicks = new HashMap<>();
    /** HUD 좌우에 표시할 두 팀 이름. */
    private static String leftTeam = "";
    private static String rightTeam = "";
    /** 경기 시작 후 경과 틱. */
    private static int ticks = 0;

    /**
     * Holds only static state: one match at a time per server.
     */
    private DominationManager() {}

    static void start(MinecraftServer server) {
        // stop() clears the previous match's states and sends an empty HUD before the new points
        // are added. It does not clear captureTicks, which is why the next line does.
        stop();
        captureTicks.clear();
        ticks = 0;

        GameSettings s = GameSettings.get(server);
        for (GameSettings.CapturePoint pt : s.points) {
            // Points that share a name map to one state, so their ticks all drive the same
            // progress.
            states.put(pt.name(), new PointState());
        }
        // 스폰이 지정된 팀을 이름순으로 정렬해 앞의 두 팀을 HUD 좌/우로 씁니다.
        List<String> teams = server.m_129896_().m_83491_().stream()
                .map(PlayerTeam::m_5758_)
                .filter(s.teamSpawns::containsKey)
                .sorted()
                .toList();
        // With fewer than two spawn teams, the missing side is left empty.
        leftTeam = teams.size() > 0 ? teams.get(0) : "";
        rightTeam = teams.size() > 1 ? teams.get(1) : "";
    }

    /** 거점 상태를 비우고, 비어 있지 않았다면 클라이언트에 빈 HUD를 보냅니다. */
    static void stop() {
        boolean had = !states.isEmpty();
        states.clear();
        if (had) {
            // The empty HUD is sent only when points were active, so calling stop() again sends
            // nothing.
            BodyCamNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), DominationSyncPacket.EMPTY);
        }
    }

    /** 누적 캡처 시간(초). */
    static int captureSeconds(UUID id) {
        // Integer division at 20 ticks per second: 39 ticks gives 1 second.
        return captureTicks.getOrDefault(id, 0) / 20;
    }

    static void tick(MinecraftServer server) {
        ticks++;
        GameSettings s = GameSettings.get(server);
        for (GameSettings.CapturePoint pt : s.points) {
            tickPoint(server, pt);
        }
        // Scoring runs after every point has ticked, so a capture made this tick already counts.
        // ticks is 1 on the first call, so the first score lands at tick 100. After a win, the HUD
        // and outline updates are skipped.
        if (ticks % SCORE_INTERVAL == 0 && scoreTick(server)) {
            return; // 경기 종료
        }

        showActionBars(server, s);
        // The HUD syncs every 5 ticks and outlines redraw every 10; action bars update every tick.
        if (ticks % 5 == 0) syncHud(s);
        if (ticks % 10 == 0) drawOutlines(server, s);
    }

    /** 참여자이고, 관전자가 아니며, 살아 있고, 팀이 있고, 쓰러진 상태가 아니면 점령할 수 있습니다. */
    private static boolean canCapture(ServerPlayer p) {
        return GameManager.isParticipant(p) && !p.m_5833_() && p.m_6084_()
                && p.m_5647_() != null && !DownedManager.isDowned(p);
    }

    /** 플레이어가 같은 차원에서 땅을 밟고 거점 범위 안에 서 있는지. */
    private static boolean isOnPoint(ServerPlayer p, GameSettings.CapturePoint pt) {
        // The dimension is checked first, because the same coordinates in another dimension would
        // otherwise match.
        if (!p.m_9236_().m_46472_().equals(pt.dim())) return false;
        // Airborne players (jumping or flying) do not count toward any team that tick.
        if (!p.m_20096_()) return false;
        BlockPos feet = p.m_20183_();
        int dy = feet.m_123342_() - (pt.center().m_123342_() + 1);
        // Feet Y may run from center.Y to center.Y+5 inside a 7x7 column. For example, a center at
        // Y=64 accepts feet at Y 64 to 69.
        return dy >= -Y_DOWN && dy <= Y_UP
                && Math.abs(feet.m_123341_() - pt.center().m_123341_()) <= RADIUS
                && Math.abs(feet.m_123343_() - pt.center().m_123343_()) <= RADIUS;
    }

    /**
     * 한 거점의 한 틱 처리: 거점 위 플레이어를 팀별로 세고 진행도를 갱신하며, 진행도가 다 차면 점령을 알립니다.
     * <ul>
     *     <li>두 팀 이상이 있으면 대치 상태가 되고 진행도는 변하지 않습니다.
     *     <li>점령한 팀이 있으면 그 팀은 진행도를 올리고, 다른 팀은 깎습니다. 0이 되면 점령이 풀립니다.
     *     <li>점령한 팀이 없을 때 진행 중인 팀과 다른 팀은 진행도를 깎고, 0이 되면 자신이 진행 팀이 됩니다.
     * </ul>
     */
    private static void tickPoint(MinecraftServer server, GameSettings.CapturePoint pt) {
        PointState st = states.get(pt.name());
        ServerLevel lvl = server.m_129880_(pt.dim());
        // A point added to the settings after start has no state, and an unloaded dimension has no
        // level; both are skipped.
        if (st == null || lvl == null) return;

        // Count occupants per team — contested if 2+ teams present (doesn't progress either side).
        Map<String, Integer> counts = new HashMap<>();
        List<ServerPlayer> standing = new ArrayList<>();
        for (ServerPlayer p : lvl.m_6907_()) {
            if (!canCapture(p) || !isOnPoint(p, pt)) continue;
            // canCapture has already ensured the team is non-null.
            counts.merge(p.m_5647_().m_5758_(), 1, Integer::sum);
            standing.add(p);
        }
        // While contested, progress is frozen and nobody earns capture time.
        if (counts.size() >= 2) {
            st.contested = true;
            return;
        }
        st.contested = false;
        // An empty point keeps its progress and owner; nothing decays.
        if (counts.isEmpty()) return; // nobody here: hold state as-is.

        // Exactly one team is present here.
        Map.Entry<String, Integer> entry = counts.entrySet().iterator().next();
        String team = entry.getKey();
        // Progress moves by the head count each tick. Three players take 34 ticks to fill 0 to
        // 100.
        int n = entry.getValue();
        int before = st.progress;

        if (st.owner != null) {
            // Owner holding: boost if owner's team, chip away for anyone else.
            if (team.equals(st.owner)) {
                st.capturing = st.owner;
                st.progress = Math.min(CAPTURE_TICKS, st.progress + n);
            } else {
                // An attacker drains the owner's progress first. Two attackers at 100 need 50
                // ticks to neutralize it, then 50 more to capture.
                st.progress -= n;
                if (st.progress <= 0) {
                    st.owner = null;
                    st.capturing = team;
                    // At zero the attacker becomes the capturing team, so the next tick takes the
                    // final branch and builds progress.
                    st.progress = 0;
                }
            }
        } else if (st.capturing != null && !team.equals(st.capturing)) {
            // Unowned point being attacked by a different team than the current capturing team:
            // reduce the capturing team's stake first.
            st.progress -= n;
            // The rival's stake must reach zero before this team starts building its own.
            if (st.progress <= 0) {
                st.progress = 0;
                st.capturing = team;
            }
        } else {
            st.capturing = team;
            st.progress = Math.min(CAPTURE_TICKS, st.progress + n);
            // Ownership is set only here. From the next tick the owner branch applies, so the
            // announcement is made once per capture.
            if (st.progress >= CAPTURE_TICKS) {
                st.owner = team;
                MatchLog.event("점령: 거점 " + pt.name() + " ← " + GameManager.teamDisplay(server, team));
                GameManager.broadcast(server, Component.m_237113_("[거점 " + pt.name() + "] ").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(teamLabel(server, team))
                        .m_7220_(Component.m_237113_(" 점령").m_130940_(ChatFormatting.WHITE)));
                lvl.m_5594_(null, pt.center(), SoundEvents.f_11736_,
                        SoundSource.PLAYERS, 1f, 1f);
            }
        }

        // Time is credited only on ticks that changed progress. Holding a full point earns
        // nothing.
        if (st.progress != before) {
            for (ServerPlayer p : standing) {
                captureTicks.merge(p.m_20148_(), 1, Integer::sum);
            }
        }
    }

    /**
     * 점수 주기마다 확보된(진행도 {@code SECURE_TICKS} 이상) 거점 하나당 그 팀에 1점을 줍니다.
     * 목표 점수에 도달한 팀이 있으면 경기를 끝내고 {@code true}를 돌려줍니다.
     */
    private static boolean scoreTick(MinecraftServer server) {
        Map<String, Integer> gain = new HashMap<>();
        for (PointState st : states.values()) {
            // An owned point being drained below 90 stops scoring. One attacker takes 100 to 89 in
            // 11 ticks.
            if (st.owner != null && st.progress >= SECURE_TICKS) {
                gain.merge(st.owner, 1, Integer::sum);
            }
        }
        // The loop stops at the first team to reach the target; teams later in the map's order get
        // no points this round.
        for (Map.Entry<String, Integer> g : gain.entrySet()) {
            int total = GameManager.addTeamScore(server, g.getKey(), g.getValue());
            if (total >= GameManager.target()) {
                GameManager.end(server, Component.m_237113_(
                        GameManager.teamDisplay(server, g.getKey()) + " 승리"));
                return true;
            }
        }
        return false;
    }

    /**
     * HUD 게이지에서 왼쪽 팀이 차지하는 비율. 아무 팀도 없으면 0.5, 한 팀이 진행 중이거나 점령했으면
     * {@code 0.5 + 0.5 * progress / CAPTURE_TICKS}만큼 그 팀 쪽으로 기웁니다.
     */
    private static float leftShare(PointState st) {
        String side = st.owner != null ? st.owner : st.capturing;
        if (side == null) return 0.5f;
        // At progress 40 the side gets 0.7. A team that is not the left team is drawn on the right
        // (0.3).
        float share = 0.5f + 0.5f * st.progress / CAPTURE_TICKS;
        return side.equals(leftTeam) ? share : 1f - share;
    }

    /** 모든 거점의 상태를 전 플레이어의 HUD로 보냅니다. */
    private static void syncHud(GameSettings s) {
        List<DominationSyncPacket.Point> list = new ArrayList<>();
        for (GameSettings.CapturePoint pt : s.points) {
            PointState st = states.get(pt.name());
            if (st == null) continue;
            list.add(new DominationSyncPacket.Point(pt.name(), leftShare(st), st.contested));
        }
        BodyCamNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new DominationSyncPacket(leftTeam, rightTeam, list));
    }

    /** 거점 위에 서 있는 참여자에게 그 거점의 상태를 액션바로 보여줍니다. */
    private static void showActionBars(MinecraftServer server, GameSettings s) {
        // Players occupy at most one point at a time, so break on first hit.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!canCapture(p)) continue;
            for (GameSettings.CapturePoint pt : s.points) {
                if (!isOnPoint(p, pt)) continue;
                PointState st = states.get(pt.name());
                // Stops searching when the point has no state.
                if (st == null) break;
                MutableComponent msg = Component.m_237113_("거점 " + pt.name() + "  ")
                        .m_130940_(ChatFormatting.GOLD);
                String side = st.owner != null ? st.owner : st.capturing;
                if (st.contested) {
                    msg.m_7220_(Component.m_237113_("대치 중").m_130940_(ChatFormatting.YELLOW));
                } else if (st.owner != null && st.progress >= CAPTURE_TICKS) {
                    msg.m_7220_(teamLabel(server, st.owner))
                            .m_7220_(Component.m_237113_(" 확보").m_130940_(ChatFormatting.WHITE));
                } else if (side != null) {
                    msg.m_7220_(teamLabel(server, side))
                            .m_7220_(Component.m_237113_(" " + (st.progress * 100 / CAPTURE_TICKS) + "%")
                                    .m_130940_(ChatFormatting.WHITE));
                } else {
                    msg.m_7220_(Component.m_237113_("중립").m_130940_(ChatFormatting.GRAY));
                }
                // true sends the message to the action bar instead of chat.
                p.m_5661_(msg, true);
                break;
            }
        }
    }

    /**
     * 각 거점의 경계를 발 높이(center.Y + 1) 바로 위에 먼지 파티클 사각형으로 그립니다.
     * 점령된 거점은 주인 팀 색, 그 외에는 밝은 회색입니다.
     */
    private static void drawOutlines(MinecraftServer server, GameSettings s) {
        for (GameSettings.CapturePoint pt : s.points) {
            ServerLevel lvl = server.m_129880_(pt.dim());
            if (lvl == null) continue;

            PointState st = states.get(pt.name());
            int rgb = 0xD9D9D9; // 밝은 회색
            if (st != null && st.owner != null) {
                Integer c = teamColor(server, st.owner).m_126665_();
                // A team formatting without a color keeps the gray.
                if (c != null) rgb = c;
            }
            // Splits 0xRRGGBB into 0 to 1 channels; 0xD9D9D9 gives about 0.85 each.
            DustParticleOptions dust = new DustParticleOptions(new Vector3f(
                    ((rgb >> 16) & 0xff) / 255f,
                    ((rgb >> 8) & 0xff) / 255f,
                    (rgb & 0xff) / 255f), 1.0f);

            // The extra 0.02 lifts the particles just above the block top so they are not buried.
            double y = pt.center().m_123342_() + 1.02;
            double minX = pt.center().m_123341_() - RADIUS;
            // The +1 reaches the far face of the last block. Center x=10 spans x 7.0 to 14.0,
            // covering 7 blocks.
            double maxX = pt.center().m_123341_() + RADIUS + 1;
            double minZ = pt.center().m_123343_() - RADIUS;
            double maxZ = pt.center().m_123343_() + RADIUS + 1;
            // The epsilon keeps the end coordinate despite float steps: 14 half-block steps give
            // 15 particles per edge, and corners are drawn twice.
            for (double x = minX; x <= maxX + 1e-6; x += 0.5) {
                lvl.m_8767_(dust, x, y, minZ, 1, 0, 0, 0, 0);
                lvl.m_8767_(dust, x, y, maxZ, 1, 0, 0, 0, 0);
            }
            for (double z = minZ; z <= maxZ + 1e-6; z += 0.5) {
                lvl.m_8767_(dust, minX, y, z, 1, 0, 0, 0, 0);
                lvl.m_8767_(dust, maxX, y, z, 1, 0, 0, 0, 0);
            }
        }
    }

    private static ChatFormatting teamColor(MinecraftServer server, String team) {
        PlayerTeam t = server.m_129896_().m_83489_(team);
        // Unknown teams fall back to white.
        return t != null ? t.m_7414_() : ChatFormatting.WHITE;
    }

    private static MutableComponent teamLabel(MinecraftServer server, String team) {
        return Component.m_237113_(GameManager.teamDisplay(server, team))
                .m_130944_(teamColor(server, team), ChatFormatting.BOLD);
    }
}
