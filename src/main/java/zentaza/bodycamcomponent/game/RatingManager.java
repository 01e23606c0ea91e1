/*
 * Keeps a rating for each player in world saved data and updates it once per finished match.
 * recordMatch() takes the winning team, a draw or the free-for-all kill leader from ScoreManager.
 * It scores each player's kills, revives, team kills and, in DOM, capture seconds per minute, then
 * adds the result bonus and blends the total into the stored rating. load() and m_7176_ read and
 * write the same "players" list.
 */
package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import zentaza.bodycamcomponent.util.MatchLog;

/**
 * 전투력 레이팅 — 경기 단위 갱신.
 *
 * <p>퍼포먼스 = (10×킬 + 5×레뷰 − 15×팀킬 [+ 점령 시간])/분×10 (최소 3분), 결과 = 1위 20/공동 10/0.
 * 레이팅 = 지난 점수×0.7 + 이번×0.3 (첫 판은 (50+점수)/2). 표시는 정수, 시작 50.</p>
 */
public final class RatingManager extends SavedData {

    private static final String NAME = "bodycam_ratings";

    /**
     * Starting rating, and the value rating() reports for a player with no entry.
     */
    static final double DEFAULT = 50.0;
    private static final double ALPHA = 0.3;
    private static final double MIN_MINUTES = 3.0;

    private static final class Entry {
        String name = "?";
        double rating = DEFAULT;
        int matches = 0;
    }

    private final Map<UUID, Entry> entries = new HashMap<>();

    static RatingManager get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(RatingManager::load, RatingManager::new, NAME);
    }

    public static int rating(MinecraftServer server, UUID id) {
        Entry e = get(server).entries.get(id);
        return (int) Math.round(e != null ? e.rating : DEFAULT);
    }

    /** 경기 종료 시 1회 — 전투력 갱신. */
    static void recordMatch(MinecraftServer server) {
        RatingManager data = get(server);
        GameMode mode = GameManager.mode();
        // Duration is floored at 3 minutes, so short matches don't inflate per-minute scores.
        // Example: 2 kills in 1 minute gives 20 / 3 × 10 ≈ 66.7.
        double minutes = Math.max(MIN_MINUTES, ReportManager.durationMs() / 60000.0);

        // 결과 판정
        String winTeam = null;
        boolean draw = false;
        UUID ffaWinner = null;
        if (mode.isTeamMode()) {
            // Duplicate team names are dropped while first-seen order is kept. Any tie for the top
            // score is treated as a draw, and every player then gets 10.
            List<String> teams = new ArrayList<>(new LinkedHashSet<>(ScoreManager.teams()));
            teams.sort(Comparator.comparingInt(ScoreManager::teamScore).reversed());
            if (teams.size() >= 2 && ScoreManager.teamScore(teams.get(0)) == ScoreManager.teamScore(teams.get(1))) {
                draw = true;
            } else if (!teams.isEmpty()) {
                winTeam = teams.get(0);
            }
        } else {
            ffaWinner = ScoreManager.players().stream()
                    .max(Comparator.comparingInt(ScoreManager::kills)).orElse(null);
        }

        for (UUID id : ScoreManager.players()) {
            double contrib = ScoreManager.kills(id) * 10 + ScoreManager.revives(id) * 5
                    - ScoreManager.teamKills(id) * 15;
            if (mode == GameMode.DOM) contrib += DominationManager.captureSeconds(id); // 점령 시간 = 공헌
            double perf = (contrib / minutes) * 10;
            double result;
            if (mode.isTeamMode()) {
                result = draw ? 10 : (winTeam != null && winTeam.equals(ScoreManager.teamOf(id)) ? 20 : 0);
            } else {
                result = id.equals(ffaWinner) ? 20 : 0;
            }
            // A negative total, for example from many team kills, is clamped to 0.
            double score = Math.max(0, perf + result);

            Entry e = data.entries.computeIfAbsent(id, k -> new Entry());
            e.name = ScoreManager.nameOf(id);
            double before = e.rating;
            // A first match averages the score with 50: a score of 30 gives 40. Later matches
            // blend the values, e.g. 40 × 0.7 + 30 × 0.3 = 37.
            e.rating = (e.matches == 0) ? (DEFAULT + score) / 2.0 : e.rating * (1 - ALPHA) + score * ALPHA;
            e.matches++;
            MatchLog.event(String.format("전투력: %s %.0f → %.0f", e.name, before, e.rating));
        }
        data.m_77762_();
    }

    private static RatingManager load(CompoundTag tag) {
        RatingManager data = new RatingManager();
        ListTag list = tag.m_128437_("players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Entry e = new Entry();
            e.name = t.m_128461_("name");
            e.rating = t.m_128459_("rating");
            e.matches = t.m_128451_("matches");
            data.entries.put(t.m_128342_("id"), e);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Entry> en : entries.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("id", en.getKey());
            t.m_128359_("name", en.getValue().name);
            t.m_128347_("rating", en.getValue().rating);
            t.m_128405_("matches", en.getValue().matches);
            list.add(t);
        }
        tag.m_128365_("players", list);
        return tag;
    }
}
