/*
 * Builds the round's opening intro and its closing report. begin() stores the start time and picks
 * a random codename, and durationMs(), codename() and the report read both values later.
 * sendIntros passes each participant to sendIntro, which sends that player one IntroPacket with
 * team text and a badge color. announce ranks teams by score and players by the ratings from
 * matchRatings, then prints a header, player lines and an MVP line. Every report line goes through
 * send, so chat and the match log get the same text, and begin() must run first or durationMs()
 * counts from time zero.
 */
package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.IntroPacket;
import zentaza.bodycamcomponent.util.MatchLog;

/**
 * 작전 보고서 + 작전명 부여.
 *
 * <ul>
 *   <li>게임 시작 시 '작전명'을 랜덤으로 부여한다.</li>
 *   <li>라운드 종료 시 (announce) 채팅창에 스코어·실제 시간·작전명·유형 + 유저별
 *       킬/데스/구조/거점 점수 + MVP를 보고.</li>
 * </ul>
 */
final class ReportManager {

    private ReportManager() {}

    // 작전명 = CODE_A 한 단어 + CODE_B 한 단어 조합.
    private static final String[] CODE_A = {"오리온", "타이탄", "아틀라스", "하데스", "피닉스", "히드라",
            "아르테미스", "헬리오스", "사일런트", "아이언", "고스트", "크림슨", "프로즌", "노던", "할로우", "스틸"};
    /**
     * With 16 first words and 14 second words there are 224 codenames, so the same name can come
     * up in different rounds.
     */
    private static final String[] CODE_B = {"스피어", "해머", "랜스", "블레이드", "팽", "서펀트", "이클립스",
            "스톰", "게이트", "베일", "앵커", "호라이즌", "레퀴엠", "바스티온"};

    /**
     * Shared round state that only begin() writes; until begin() runs, durationMs() returns the
     * whole current epoch time.
     */
    private static long startedAtMs = 0L;
    private static String codename = "";

    /** 라운드 시작 — 시작 시각 기록 + 작전명 랜덤 부여. */
    static void begin() {
        startedAtMs = System.currentTimeMillis();
        Random rnd = new Random();
        // Each index falls in [0, length), so the name is one word from each list plus the suffix;
        // for example, indexes 2 and 0 give 아틀라스 스피어 작전.
        codename = CODE_A[rnd.nextInt(CODE_A.length)] + " " + CODE_B[rnd.nextInt(CODE_B.length)] + " 작전";
    }

    /** 라운드 경과 시간(ms). */
    static long durationMs() { return System.currentTimeMillis() - startedAtMs; }

    static String codename() { return codename; }

    /** 라운드 시작 연출 — 참가자마다 인트로 패킷을 보낸다. */
    static void sendIntros(MinecraftServer server, int blackSeconds) {
        // Players that fail GameManager.isParticipant get no intro, and blackSeconds passes
        // through unchanged.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            if (!GameManager.isParticipant(sp)) continue;
            sendIntro(sp, blackSeconds);
        }
    }

    /** 한 명에게 인트로 한 장을 보낸다. */
    static void sendIntro(ServerPlayer sp, int blackSeconds) {
        // White is the fallback badge, kept in free-for-all or when no team color value is found.
        int badgeColor = 0xFFFFFF;
        Team team = sp.m_5647_();
        String teamLine;
        if (GameManager.mode().isTeamMode() && team != null) {
            teamLine = BodyCamConfig.INTRO_TEAM_FORMAT.get().replace("{team}", GameManager.teamDisplay(sp.f_8924_, team.m_5758_()));
            PlayerTeam playerTeam = sp.f_8924_.m_129896_().m_83489_(team.m_5758_());
            // The color comes from the scoreboard team with the same name; a missing team or a
            // null color value leaves the badge white.
            Integer tc = (playerTeam != null) ? playerTeam.m_7414_().m_126665_() : null;
            if (tc != null) badgeColor = tc;
        } else {
            teamLine = BodyCamConfig.INTRO_FFA_TEXT.get();
        }
        String role = RoleManager.roleOf(sp);
        // A null role is sent as an empty string, and blackSeconds is sent as ticks at 20 per
        // second, so 3 seconds becomes 60.
        BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new IntroPacket(BodyCamConfig.INTRO_UNIT_LINE.get(), teamLine, badgeColor, role != null ? role : "",
                        sp.m_6302_(), blackSeconds * 20));
    }

    static void announce(MinecraftServer server, Component result) {
        // With no scored players there is nothing to rank, and the players.get(0) MVP lookup
        // further down would fail, so the whole report is skipped.
        if (ScoreManager.players().isEmpty()) return;
        GameMode mode = GameManager.mode();
        // The LinkedHashSet removes duplicate team names and keeps first-seen order; the stable
        // sort then puts the highest score first, and tied teams stay in their first-seen order.
        List<String> teams = new ArrayList<>(new LinkedHashSet<>(ScoreManager.teams()));
        teams.sort((a, b) -> Integer.compare(ScoreManager.teamScore(b), ScoreManager.teamScore(a)));
        List<UUID> players = new ArrayList<>(ScoreManager.players());

        // This runs before the player sort, and matchRatings depends on teams already being
        // sorted, so teams.get(0) is the leader.
        Map<UUID, Double> ratings = matchRatings(players, teams);
        // 정렬: rating 우선, 동률이면 데스 적을수록 위.
        players.sort((a, b) -> {
            int c = Double.compare(ratings.get(b), ratings.get(a));
            if (c != 0) return c;
            // If two players have 6.2 and 3 and 5 deaths, the player with 3 deaths is listed
            // first.
            return Integer.compare(ScoreManager.deaths(a), ScoreManager.deaths(b));
        });

        send(server, Component.m_237113_("──────── 작전 보고서 ────────").m_130940_(ChatFormatting.GRAY));
        // The result field adds the team score summary to the caller's result text.
        send(server, field("작전명", codename));
        send(server, field("소속", BodyCamConfig.INTRO_UNIT_LINE.get()));
        send(server, field("유형", mode.label + " · " + formatDuration(durationMs())));
        send(server, field("결과", result.getString() + scoreSummary(teams)));
        send(server, Component.m_237113_("─────────────").m_130940_(ChatFormatting.DARK_GRAY));

        // Players appear under their team's header in team-score order and keep the rating order
        // inside each team; a player whose teamOf matches none of the listed teams gets no line.
        if (mode.isTeamMode()) {
            for (String t : teams) {
                PlayerTeam pt = server.m_129896_().m_83489_(t);
                ChatFormatting color = (pt != null) ? pt.m_7414_() : ChatFormatting.WHITE;
                send(server, Component.m_237113_("■ " + GameManager.teamDisplay(server, t) + "  " + ScoreManager.teamScore(t) + unit())
                        .m_130944_(color, ChatFormatting.BOLD));
                for (UUID p : players) {
                    if (t.equals(ScoreManager.teamOf(p))) send(server, resultLine("  ", p, ratings.get(p)));
                }
            }
        } else {
            // Free-for-all numbers the players by their position after the rating sort.
            int rank = 1;
            for (UUID p : players) send(server, resultLine(" " + (rank++) + ". ", p, ratings.get(p)));
        }

        send(server, Component.m_237113_("─────────────").m_130940_(ChatFormatting.DARK_GRAY));
        // The MVP is the first player after the sort: the highest rating, or the fewest deaths on
        // a tie.
        UUID mvp = players.get(0);
        String mvpRole = RoleManager.roleOf(mvp);
        send(server, Component.m_237113_("최우수 요원  ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_((mvpRole != null ? "[" + mvpRole + "] " : "") + ScoreManager.nameOf(mvp)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(ratingText(ratings.get(mvp))));
    }

    // 유저별 평점 (0~10) — 게임 끝 시점에 1회 계산.
    //   (킬*0.6 + 구조*0.4 - 데스*0.4) per 10min - 팀킬*2.0 - 1.0
    //   팀전 승리팀 +0.7 / 패배팀 -0.7. 무승부 0. FFA 1위 +0.7.
    //   DOMINATION 거점 점령 분당 +0.5 (10분 기준 환산).
    //   sigmoid 로 0~10 압축.
    private static Map<UUID, Double> matchRatings(List<UUID> players, List<String> teams) {
        double durationMin = Math.max(3.0, durationMs() / 60000.0);  // 최소 3분
        // A 5-minute round gives 2.0, so each kill adds 1.2 and each death costs 0.8; a 1-minute
        // round counts as 3 minutes and gives about 3.33.
        double per10min = 10.0 / durationMin;                        // 분당 → 10분 기준 환산
        // 팀 승자 결정 + 무승부 여부
        boolean tied = false;
        String winningTeam = null;
        UUID ffaTopKiller = null;
        if (GameManager.mode().isTeamMode()) {
            // A tie means only that the top two teams have equal scores. With no teams, neither
            // tied nor winningTeam is set, so every player in team mode takes the -0.7.
            if (teams.size() >= 2 && ScoreManager.teamScore(teams.get(0)) == ScoreManager.teamScore(teams.get(1))) {
                tied = true;
            } else if (!teams.isEmpty()) {
                winningTeam = teams.get(0);
            }
        } else {
            // Stream max keeps the first of equal elements, so when kills are equal the player
            // listed earliest gets the bonus.
            ffaTopKiller = players.stream().max(Comparator.comparingInt(ScoreManager::kills)).orElse(null);
        }
        Map<UUID, Double> out = new HashMap<>();
        for (UUID p : players) {
            // With 4 kills, 1 revive, 2 deaths and per10min 2.0 this is 4.8 + 0.8 - 1.6 - 1.0 =
            // 3.0.
            double r = ScoreManager.kills(p) * per10min * 0.6
                    + ScoreManager.revives(p) * per10min * 0.4
                    - ScoreManager.deaths(p) * per10min * 0.4
                    - ScoreManager.teamKills(p) * 2.0
                    - 1.0;
            // DOMINATION 거점 점령 시간 보너스 (분당 +0.5)
            if (GameManager.mode() == GameMode.DOM) {
                // Seconds become minutes and are scaled like kills: 120 seconds at per10min 2.0
                // adds 2.0.
                r += DominationManager.captureSeconds(p) / 60.0 * per10min * 0.5;
            }
            // 승리 보너스 — 자기가 죽어도 팀 이겼으면 포지티브.
            if (GameManager.mode().isTeamMode()) {
                if (tied) {
                    // 무승부: 평점 보너스 없음.
                } else {
                    String myTeam = ScoreManager.teamOf(p);
                    // A player with no team, or on any team but the leader, takes the -0.7.
                    if (winningTeam != null && winningTeam.equals(myTeam)) r += 0.7;
                    else                                                    r -= 0.7;
                }
            } else {
                if (p.equals(ffaTopKiller)) r += 0.7;
            }
            // sigmoid 로 0~10 사이 자연스럽게 압축
            double clipped = 10.0 / (1.0 + Math.exp(-r / 2.5));
            // 0.1 단위 반올림
            out.put(p, Math.round(clipped * 10.0) / 10.0);
        }
        // Each value went through the sigmoid: r = 3.0 gives 10/(1+e^-1.2) ≈ 7.69, stored as 7.7,
        // and r = 0 gives 5.0. Rounding can still produce 0.0 or 10.0 at the extremes.
        return out;
    }

    /** 한 플레이어 한 줄 — 데스/구조 함께 + 평점 뒤에. */
    private static Component resultLine(String prefix, UUID p, double rating) {
        String role = RoleManager.roleOf(p);
        StringBuilder sb = new StringBuilder(prefix);
        if (role != null) sb.append('[').append(role).append("] ");
        sb.append(ScoreManager.nameOf(p))
          .append(" · 사살 ").append(ScoreManager.kills(p))
          .append(" · 손실 ").append(ScoreManager.deaths(p));
        int revives = ScoreManager.revives(p);
        // Revives appear only when positive, while kills and deaths always appear.
        if (revives > 0) sb.append(" · 구조 ").append(revives);
        // DOM 점령 시간 표시
        if (GameManager.mode() == GameMode.DOM) {
            // Capture seconds are converted to milliseconds for formatDuration, so 125 seconds
            // reads 2분 5초.
            sb.append(" · 거점 ").append(formatDuration(DominationManager.captureSeconds(p) * 1000L));
        }
        return Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.WHITE).m_7220_(ratingText(rating));
    }

    /** 평점 텍스트 — 8 이상 GOLD, 6↑ GREEN, 4↑ WHITE, 2↑ RED, 그 이하 DARK_RED. */
    private static MutableComponent ratingText(double rating) {
        // The thresholds are inclusive lower bounds checked from the top, so 6.0 is GREEN and 5.9
        // is WHITE.
        ChatFormatting color = rating >= 8.0 ? ChatFormatting.GOLD
                : rating >= 6.0 ? ChatFormatting.GREEN
                : rating >= 4.0 ? ChatFormatting.WHITE
                : rating >= 2.0 ? ChatFormatting.RED
                : ChatFormatting.DARK_RED;
        return Component.m_237113_(" · 평점 ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.format("%.1f", rating)).m_130944_(color, ChatFormatting.BOLD));
    }

    /** "라벨  값" 한 줄. */
    private static Component field(String label, String value) {
        return Component.m_237113_(label + "  ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.GRAY));
    }

    /** 팀전 팀 점수 요약 — FFA 면 빈 문자열. */
    private static String scoreSummary(List<String> teams) {
        // In team mode with scores 12 and 9 in the sorted order, this returns " (12 : 9)".
        if (!GameManager.mode().isTeamMode() || teams.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(" (");
        for (int i = 0; i < teams.size(); i++) {
            if (i > 0) sb.append(" : ");
            sb.append(ScoreManager.teamScore(teams.get(i)));
        }
        return sb.append(")").toString();
    }

    /**
     * The team header suffix is points in DOM and kills in every other mode.
     */
    private static String unit() { return GameManager.mode() == GameMode.DOM ? "점" : "킬"; }

    /** ms → "7분 42초" / "42초". */
    private static String formatDuration(long ms) {
        long sec = ms / 1000;
        // Integer division drops the remainder: 462000 ms gives 7분 42초, and 59999 ms gives 59초.
        return sec >= 60 ? (sec / 60) + "분 " + (sec % 60) + "초" : sec + "초";
    }

    // 채팅 방송 + 작전 로그에 같은 줄 기록.
    private static void send(MinecraftServer server, Component msg) {
        // The log gets getString() plain text, so the colors and bold styling show only in chat.
        GameManager.broadcast(server, msg);
        MatchLog.event(msg.getString());
    }
}
