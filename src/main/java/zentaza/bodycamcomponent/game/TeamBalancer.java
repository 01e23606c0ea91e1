/*
 * Keeps one server-wide draft that maps each online player's UUID to LEFT, RIGHT or BENCH, and
 * writes it to the first two scoreboard teams only on confirm or autoApply. Screen actions come in
 * through handle or open, which call syncDraft first so the draft matches who is online. MOVE,
 * AUTO and SHUFFLE then change only the draft, and apply pushes it to the scoreboard and
 * broadcasts a summary. After each change, sendToViewers sends a TeamScreenPacket to every player
 * in the static viewers set, which open and CLOSE maintain.
 */
package zentaza.bodycamcomponent.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.PacketDistributor;

import zentaza.bodycamcomponent.network.BodyCamNetwork;
import zentaza.bodycamcomponent.network.TeamActionPacket;
import zentaza.bodycamcomponent.network.TeamScreenPacket;
import zentaza.bodycamcomponent.util.MatchLog;

/**
 * 팀 배정 화면 로직: 접속자를 좌/우/대기로 나누고, 평점 합이 비슷하도록 자동 배정한 뒤
 * 스코어보드 팀에 적용한다.
 */
public final class TeamBalancer {

    /**
     * LEFT and RIGHT double as indices into the two-team list from teams(), so a draft value of 0
     * or 1 maps straight to teams.get(side); BENCH is never used as an index.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int BENCH = 2;
    /**
     * Number of random starting splits balance tries; each one costs a shuffle plus a full swap
     * search.
     */
    private static final int ATTEMPTS = 300;
    private static final Random RANDOM = new Random();
    /** 플레이어별 임시 배정(LEFT/RIGHT/BENCH). 적용 전까지 스코어보드는 바뀌지 않는다. */
    private static final Map<UUID, Integer> draft = new LinkedHashMap<>();
    /** 팀 화면을 열어 둔 플레이어들. */
    private static final Set<UUID> viewers = new HashSet<>();

    private TeamBalancer() {
    }

    /* ---------------------------------------------------------------- */
    /* 화면 열기 / 조작                                                   */

    /** 이름순으로 앞의 두 팀. 팀이 2개 미만이면 빈 목록이다. */
    private static List<PlayerTeam> teams(MinecraftServer server) {
        // The team collection is copied into a new list so sorting it by the m_5758_ key gives the
        // same left/right order on every call, whatever order the scoreboard returns.
        List<PlayerTeam> list = new ArrayList<>(server.m_129896_().m_83491_());
        list.sort(Comparator.comparing(PlayerTeam::m_5758_));
        // With fewer than two teams the result is empty, and every caller treats an empty list as
        // "not set up" and stops.
        return list.size() >= 2 ? list.subList(0, 2) : List.of();
    }

    /**
     * 화면 조작 처리. OPEN: 열기, MOVE: 대상 칸 순환, AUTO: 자동 배정, SHUFFLE: 섞어서 자동 배정,
     * CONFIRM: 적용, CLOSE: 닫기 ({@link TeamActionPacket}).
     */
    public static void handle(ServerPlayer admin, int action, UUID target) {
        MinecraftServer server = admin.f_8924_;
        // CLOSE and OPEN are handled before canEdit, so any player can open or close the view;
        // only the editing actions need permission.
        if (action == TeamActionPacket.CLOSE) {
            viewers.remove(admin.m_20148_());
            return;
        }
        if (action == TeamActionPacket.OPEN) {
            open(admin);
            return;
        }
        if (!canEdit(admin)) {
            return;
        }
        // Syncing first means a MOVE target or a balance run sees the current online players; a
        // MOVE for a UUID not in the draft finds null and does nothing.
        syncDraft(server);
        switch (action) {
            case TeamActionPacket.MOVE -> {
                Integer side = draft.get(target);
                if (side != null) {
                    // Cycles a player LEFT → RIGHT → BENCH → LEFT.
                    draft.put(target, (side + 1) % 3);
                }
            }
            case TeamActionPacket.AUTO -> balance(server, false);
            case TeamActionPacket.SHUFFLE -> balance(server, true);
            case TeamActionPacket.CONFIRM -> {
                String error = apply(server);
                if (error != null) {
                    admin.m_213846_(Component.m_237113_(error).m_130940_(ChatFormatting.RED));
                }
            }
            default -> {
            }
        }
        // Runs after every editing action, including an unknown one, so all open screens show the
        // same draft.
        sendToViewers(server);
    }

    public static void open(ServerPlayer admin) {
        if (teams(admin.f_8924_).isEmpty()) {
            admin.m_213846_(Component.m_237113_("\ud300\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. \uad00\ub9ac\uc790\uac00 /bodycam team setup \uc744 \uba3c\uc800 \ud574\uc57c \ud569\ub2c8\ub2e4.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        // The viewer is registered before the first send, and only this send passes open=true;
        // later refreshes pass false.
        viewers.add(admin.m_20148_());
        syncDraft(admin.f_8924_);
        send(admin, true);
    }

    /* ---------------------------------------------------------------- */
    /* 게이트                                                             */

    private static boolean canEdit(ServerPlayer admin) {
        // Same running-game condition that apply checks, so a running match also hides editing on
        // the client through the flag send passes.
        return admin.m_20310_(2) && !GameManager.isRunning();
    }

    /** 자동 배정 후 바로 적용한다. 실패하면 오류 메시지, 성공하면 null. */
    @Nullable
    public static String autoApply(MinecraftServer server) {
        // Runs the AUTO-then-CONFIRM sequence in one call with no canEdit check; the caller
        // receives apply's error or null.
        if (teams(server).isEmpty()) {
            return "\ud300\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. /bodycam team setup \uc744 \uba3c\uc800 \ud558\uc138\uc694.";
        }
        syncDraft(server);
        balance(server, false);
        String error = apply(server);
        sendToViewers(server);
        return error;
    }

    /* ---------------------------------------------------------------- */
    /* 배정 계산                                                          */

    /** 나간 플레이어를 빼고, 새 접속자는 현재 팀 또는 평점 합이 작은 쪽에 넣는다. */
    private static void syncDraft(MinecraftServer server) {
        List<PlayerTeam> teams = teams(server);
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            online.add(player.m_20148_());
        }
        // Drops players who went offline; the LinkedHashMap keeps the remaining entries in their
        // insertion order.
        draft.keySet().removeIf(id -> !online.contains(id));
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (draft.containsKey(player.m_20148_())) {
                continue;
            }
            int side;
            // A newcomer already on one of the two teams, matched by the m_5758_ key, keeps that
            // side; anyone else joins the side whose draft rating total is lower, with ties going
            // LEFT.
            if (!teams.isEmpty() && player.m_5647_() != null && player.m_5647_().m_5758_().equals(teams.get(LEFT).m_5758_())) {
                side = LEFT;
            } else if (!teams.isEmpty() && player.m_5647_() != null && player.m_5647_().m_5758_().equals(teams.get(RIGHT).m_5758_())) {
                side = RIGHT;
            } else {
                side = total(server, LEFT) <= total(server, RIGHT) ? LEFT : RIGHT;
            }
            // Each newcomer is stored before the next is placed, so later totals include them;
            // with both sides at 0, a first newcomer rated 10 goes LEFT and the next goes RIGHT.
            draft.put(player.m_20148_(), side);
        }
    }

    private static int total(MinecraftServer server, int side) {
        int sum = 0;
        for (Map.Entry<UUID, Integer> entry : draft.entrySet()) {
            // Ratings are fetched again from RatingManager on every call; BENCH entries never
            // match LEFT or RIGHT, so they are not counted.
            if (entry.getValue() == side) {
                sum += RatingManager.rating(server, entry.getKey());
            }
        }
        return sum;
    }

    /**
     * 대기가 아닌 인원을 여러 번 무작위로 나누고 교환으로 다듬어, 평점 차가 가장 작은 구성을 고른다.
     * shuffle이면 최소 차에 가까운 구성 중 하나를 무작위로 고른다.
     */
    private static void balance(MinecraftServer server, boolean shuffle) {
        List<UUID> pool = new ArrayList<>();
        for (Map.Entry<UUID, Integer> entry : draft.entrySet()) {
            // Only non-bench players are rebalanced; benched entries are left as they are.
            if (entry.getValue() != BENCH) {
                pool.add(entry.getKey());
            }
        }
        if (pool.isEmpty()) {
            return;
        }
        Map<UUID, Integer> rating = new HashMap<>();
        for (UUID id : pool) {
            rating.put(id, RatingManager.rating(server, id));
        }
        int n = pool.size();
        // An odd count puts the extra player on the left: n=5 gives 3 left and 2 right.
        // One-for-one swaps keep these sizes.
        int leftSize = (n + 1) / 2;
        List<List<UUID>> candidates = new ArrayList<>();
        List<Integer> diffs = new ArrayList<>();
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            List<UUID> order = new ArrayList<>(pool);
            Collections.shuffle(order, RANDOM);
            List<UUID> left = new ArrayList<>(order.subList(0, leftSize));
            List<UUID> right = new ArrayList<>(order.subList(leftSize, n));
            improveBySwaps(left, right, rating);
            // Only the left list is kept; the right side is later taken as every pool member not
            // in it.
            candidates.add(left);
            diffs.add(Math.abs(sum(left, rating) - sum(right, rating)));
        }
        int best = Collections.min(diffs);
        List<UUID> chosen;
        if (shuffle) {
            int total = sum(pool, rating);
            // Tolerance is 2 or 5% of the total rating, whichever is larger: a total of 300 gives
            // 15. The best candidate always qualifies, so good is never empty.
            int tolerance = Math.max(2, total / 20);
            List<List<UUID>> good = new ArrayList<>();
            for (int i = 0; i < candidates.size(); i++) {
                if (diffs.get(i) <= best + tolerance) {
                    good.add(candidates.get(i));
                }
            }
            chosen = good.get(RANDOM.nextInt(good.size()));
        } else {
            // Without shuffle, the first attempt that reached the minimum difference wins.
            chosen = candidates.get(diffs.indexOf(best));
        }
        Set<UUID> leftSet = new HashSet<>(chosen);
        for (UUID id : pool) {
            draft.put(id, leftSet.contains(id) ? LEFT : RIGHT);
        }
    }

    /** 차이를 줄이는 1:1 교환이 없을 때까지 좌우 선수를 맞바꾼다. */
    private static void improveBySwaps(List<UUID> left, List<UUID> right, Map<UUID, Integer> rating) {
        // diff is left minus right; swapping left i for right j with delta = rating(i) - rating(j)
        // changes diff by -2*delta. The first swap that strictly lowers |diff| is made, then the
        // scan restarts. Because |diff| is a non-negative integer that keeps shrinking, the loop
        // ends. Example: left {10,6} and right {8,2} give diff 6; swapping 10 for 8 gives left
        // {8,6} and right {10,2} with diff 2, and no further pair lowers it.
        boolean improved = true;
        while (improved) {
            improved = false;
            int diff = sum(left, rating) - sum(right, rating);
            for (int i = 0; i < left.size() && !improved; i++) {
                for (int j = 0; j < right.size() && !improved; j++) {
                    int delta = rating.get(left.get(i)) - rating.get(right.get(j));
                    if (Math.abs(diff - 2 * delta) < Math.abs(diff)) {
                        UUID swapped = left.get(i);
                        left.set(i, right.get(j));
                        right.set(j, swapped);
                        improved = true;
                    }
                }
            }
        }
    }

    /**
     * Every id must be a key in rating; balance meets this by building rating from the same pool.
     */
    private static int sum(List<UUID> ids, Map<UUID, Integer> rating) {
        int total = 0;
        for (UUID id : ids) {
            total += rating.get(id);
        }
        return total;
    }

    /* ---------------------------------------------------------------- */
    /* 적용 / 송신                                                        */

    /** 임시 배정을 스코어보드 팀에 반영한다. 실패하면 오류 메시지, 성공하면 null. */
    @Nullable
    private static String apply(MinecraftServer server) {
        // Checked here too because autoApply reaches apply without canEdit.
        if (GameManager.isRunning()) {
            return "\uacbd\uae30 \uc911\uc5d0\ub294 \ud300\uc744 \ubc14\uafc0 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        }
        List<PlayerTeam> teams = teams(server);
        if (teams.isEmpty()) {
            return "\ud300\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. /bodycam team setup \uc744 \uba3c\uc800 \ud558\uc138\uc694.";
        }
        Scoreboard scoreboard = server.m_129896_();
        for (Map.Entry<UUID, Integer> entry : draft.entrySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // Draft entries for players no longer online are skipped and their scoreboard state is
            // left unchanged.
            if (player == null) {
                continue;
            }
            String name = player.m_6302_();
            // Benched players never join either team; the m_83495_ call runs only when m_83500_
            // returns non-null for the name.
            if (entry.getValue() == BENCH) {
                if (scoreboard.m_83500_(name) != null) {
                    scoreboard.m_83495_(name);
                }
                continue;
            }
            // The draft value 0 or 1 selects the team directly.
            scoreboard.m_6546_(name, teams.get(entry.getValue()));
        }
        // Built after the scoreboard writes, from the draft, so it shows the applied split.
        String summary = summary(server, teams);
        GameManager.broadcast(server,
                Component.m_237113_("[\ud300 \ubc30\uc815] " + summary).m_130940_(ChatFormatting.GRAY));
        MatchLog.event("\ud300 \ubc30\uc815: " + summary);
        return null;
    }

    /**
     * Produces "left (total): names  /  right (total): names" in draft order. Totals count every
     * draft entry on a side, but names list only players currently online.
     */
    private static String summary(MinecraftServer server, List<PlayerTeam> teams) {
        StringBuilder builder = new StringBuilder();
        for (int side = LEFT; side <= RIGHT; side++) {
            if (side == RIGHT) {
                builder.append("  /  ");
            }
            builder.append(GameManager.teamDisplay(server, teams.get(side).m_5758_())).append(" (\ud569\uacc4 ")
                    .append(total(server, side)).append("): ");
            List<String> names = new ArrayList<>();
            for (Map.Entry<UUID, Integer> entry : draft.entrySet()) {
                if (entry.getValue() != side) {
                    continue;
                }
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                if (player != null) {
                    names.add(player.m_6302_());
                }
            }
            builder.append(String.join(", ", names));
        }
        return builder.toString();
    }

    private static void sendToViewers(MinecraftServer server) {
        // Offline viewers are pruned first so the set does not keep stale UUIDs.
        viewers.removeIf(viewerId -> server.m_6846_().m_11259_(viewerId) == null);
        for (UUID id : viewers) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) {
                send(player, false);
            }
        }
    }

    private static void send(ServerPlayer viewer, boolean open) {
        MinecraftServer server = viewer.f_8924_;
        List<PlayerTeam> teams = teams(server);
        if (teams.isEmpty()) {
            return;
        }
        List<TeamScreenPacket.Entry> list = new ArrayList<>();
        // Each entry carries the UUID, a name, the rating and the draft side; offline draft
        // entries are left out.
        for (Map.Entry<UUID, Integer> entry : draft.entrySet()) {
            ServerPlayer other = server.m_6846_().m_11259_(entry.getKey());
            if (other == null) {
                continue;
            }
            list.add(new TeamScreenPacket.Entry(entry.getKey(), other.m_6302_(), RatingManager.rating(server, entry.getKey()),
                    entry.getValue()));
        }
        // 평점 높은 순
        list.sort(Comparator.comparingInt(TeamScreenPacket.Entry::rating).reversed());
        // canEdit is worked out per viewer, so the same draft can reach one player as editable and
        // another as read-only.
        BodyCamNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new TeamScreenPacket(GameManager.teamDisplay(server, teams.get(LEFT).m_5758_()), color(teams.get(LEFT)),
                        GameManager.teamDisplay(server, teams.get(RIGHT).m_5758_()), color(teams.get(RIGHT)),
                        canEdit(viewer), open, list));
    }

    /** 팀 색상 RGB. 색이 없으면 흰색. */
    private static int color(PlayerTeam team) {
        // When m_126665_ returns null, the color falls back to white, 0xFFFFFF.
        Integer color = team.m_7414_().m_126665_();
        return color != null ? color : 0xFFFFFF;
    }
}
