/*
 * Plays whole matches with p1 and p2 on blue and p3 and p4 on red. It checks start validation,
 * spawning and kits, scoring and kill credit, ending with a report, pausing, leaving and joining,
 * the leader damage multiplier and the match log. Downing is off and the leader multiplier is 1.0
 * unless a test sets them, so a 100-damage hit kills outright and hits are unscaled. Game rules
 * are read from the running server to show which rules a match changes at start and puts back at
 * the end, and that a failed start leaves them alone.
 */
package zentaza.bodycamcomponent.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zentaza.bodycamcomponent.Console.tagged;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;
import zentaza.bodycamcomponent.config.BodyCamConfig;
import zentaza.bodycamcomponent.util.MatchLog;

class MatchTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = Console.blueAndRed(dir, "p1");
        c.run("join p4");
        c.team("p4", "red");
        BodyCamConfig.DOWNED_ENABLED.set(false);
        BodyCamConfig.LEADER_DAMAGE_MULTIPLIER.set(1.0);
    }

    @AfterEach
    void stop() {
        c.host.stop();
    }

    private boolean rule(GameRules.Key<GameRules.BooleanValue> key) {
        // Reads one boolean game rule from the running server.
        return c.host.server.m_129900_().m_46170_(key).m_46223_();
    }

    private static boolean inside(ServerPlayer p, int min, int max) {
        // x and z may reach max + 1 because a player in block max can stand anywhere up to that
        // block's far edge: inside(p, -5, -2) accepts x from -5 to -1. y must be exactly 64.
        return p.x >= min && p.x <= max + 1 && p.z >= min && p.z <= max + 1 && p.y == 64;
    }

    @Test
    void startGivesRolesKitsAndLoadoutsPlacesEveryoneAndHoldsThemForTheCountdown() throws Exception {
        // A 2-second countdown is 40 ticks, the blackTicks in the intro packets and the hold
        // checked below.
        BodyCamConfig.START_COUNTDOWN.set(2);
        List<String> out = c.run("p1 /bodycam start");
        assertTrue(GameManager.isRunning());
        String leaderTitle = BodyCamConfig.ROLE_TITLES.get().get(0);
        for (String team : List.of("blue", "red")) {
            List<ServerPlayer> members = Stream.of("p1", "p2", "p3", "p4").map(c::p)
                    .filter(p -> p.m_5647_().m_5758_().equals(team)).toList();
            // Exactly one member of each team gets the first configured title, the leader's.
            assertEquals(1, members.stream().filter(p -> leaderTitle.equals(GameManager.roleOf(p))).count());
            for (ServerPlayer p : members) {
                assertTrue(team.equals("blue") ? inside(p, -5, -2) : inside(p, 5, 8), p.m_6302_() + " at its spawn");
                // Leaders start at 24, everyone else at 20.
                assertEquals(GameManager.isLeader(p) ? 24f : 20f, p.m_21223_());
                assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_().toString().equals("tacz:modern_kinetic_gun")));
            }
        }
        ServerPlayer leader = Stream.of("p1", "p2").map(c::p).filter(GameManager::isLeader).findFirst().orElseThrow();
        assertTrue(leader.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_().toString().equals("minecraft:spyglass")));
        assertTrue(rule(GameRules.f_46156_));
        assertFalse(rule(GameRules.f_46142_));
        assertTrue(MatchLog.isOpen());
        // The pattern leaves out p1, so a count of 3 means one intro each for p2, p3 and p4.
        assertEquals(3, out.stream().filter(l -> l.matches("\\[packet → p[234]] IntroPacket.*blackTicks=40]")).count());

        double x = c.p("p2").x;
        // A teleport during the countdown is undone on the next tick.
        c.run("tp p2 30 64 30", "tick");
        assertEquals(x, c.p("p2").x, "held in place during the countdown");
        // With 41 ticks gone, the countdown is over and the same teleport stays.
        c.run("tick 40", "tp p2 30 64 30", "tick");
        assertEquals(30.0, c.p("p2").x, "free after it");
    }

    @Test
    void startChecksTheSettingsFirstAndChangesNothingOnFailure() {
        // Each step breaks one requirement, so each failed start reports exactly one failure. The
        // red spawn is put back before the next step.
        GameSettings s = GameSettings.get(c.host.server);
        Region red = s.teamSpawns.remove("red");
        c.run("p1 /bodycam team setup");
        assertEquals(1, tagged(c.run("p1 /bodycam start"), "[fail → p1]").size(), "a team without a spawn");
        s.teamSpawns.put("red", red);
        c.run("p1 /bodycam mode ffa");
        assertEquals(1, tagged(c.run("p1 /bodycam start"), "[fail → p1]").size(), "no field in FFA");
        c.run("p1 /bodycam mode dom");
        assertEquals(1, tagged(c.run("p1 /bodycam start"), "[fail → p1]").size(), "no point in domination");
        // Per the failure message, this clear leaves fewer than two teams for the team deathmatch
        // start.
        c.host.server.m_129896_().m_83491_().clear();
        c.run("p1 /bodycam mode tdm");
        assertEquals(1, tagged(c.run("p1 /bodycam start"), "[fail → p1]").size(), "fewer than two teams");

        // None of the four failed starts left a trace: no running match, game rules as before, no
        // log folder and an empty inventory for p2.
        assertFalse(GameManager.isRunning());
        assertFalse(rule(GameRules.f_46156_));
        assertTrue(rule(GameRules.f_46142_));
        assertFalse(Files.exists(dir.resolve("logs/bodycam")));
        assertTrue(c.p("p2").m_150109_().f_35974_.stream().allMatch(st -> st.m_41619_()));
    }

    @Test
    void teamDeathmatchEndsAtTheTargetWithAReportAndRatings() {
        // With target 2, p1 kills p3 for blue's first point, then kills teammate p2, which scores
        // nothing and is counted as a team kill.
        c.run("p1 /bodycam target 2", "p1 /bodycam start", "hurt p3 100 p1", "tick", "hurt p2 100 p1", "tick");
        assertEquals(1, ScoreManager.teamScore("blue"), "a team kill scores nothing");
        assertEquals(1, ScoreManager.teamKills(c.p("p1").m_20148_()));
        // p2 killing p4 brings blue to 2 and ends the match at once, with no tick needed.
        List<String> out = c.run("hurt p4 100 p2");

        assertFalse(GameManager.isRunning());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → p2] OsdPacket[kind=3")));
        assertTrue(out.contains("[chat] [작전 종료] " + GameManager.teamDisplay(c.host.server, "blue") + " 승리"));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat] 최우수 요원  ")));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[chat]   ") && l.contains("p1 · 사살 1 · 손실 0")));
        // The end of the match is expected to have rated p1 at something other than 50.
        assertNotEquals(50, RatingManager.rating(c.host.server, c.p("p1").m_20148_()));
        assertFalse(rule(GameRules.f_46156_), "rules restored");
        assertTrue(rule(GameRules.f_46142_));
        assertFalse(MatchLog.isOpen());
    }

    @Test
    void killCreditGoesToTheLastAttackerWithin180Seconds() {
        // p1's 2-damage hit is the last attack before the attackerless lethal hit, so p1 still
        // gets the kill and blue scores.
        c.run("p1 /bodycam target 5", "p1 /bodycam start", "hurt p3 2 p1", "hurt p3 100", "tick");
        assertEquals(1, ScoreManager.teamScore("blue"));
        // 3601 ticks is just over 180 seconds (3600 ticks), so p2's hit no longer earns credit.
        // p4's death is still counted.
        c.run("tick 3", "hurt p4 2 p2", "tick 3601", "hurt p4 100");
        assertEquals(1, ScoreManager.teamScore("blue"), "the hit was too long ago");
        assertEquals(1, ScoreManager.deaths(c.p("p4").m_20148_()));
    }

    @Test
    void freeForAllSpawnsOnTheFieldWithPersonalKillsAndNoDownedState() {
        // Downing is switched on here to show that free for all ignores it.
        BodyCamConfig.DOWNED_ENABLED.set(true);
        c.run("click p1 left 20 63 20", "click p1 right 24 63 24", "p1 /bodycam field set", "p1 /bodycam mode ffa",
                "p1 /bodycam target 2", "p1 /bodycam start");
        for (String n : List.of("p1", "p2", "p3", "p4")) assertTrue(inside(c.p(n), 20, 24), n + " on the field");
        c.run("hurt p2 100 p1", "tick");
        // Above 6 rules out being held downed at 6.
        assertTrue(c.p("p2").m_6084_() && c.p("p2").m_21223_() > 6, "killed and respawned, not downed");
        List<String> out = c.run("hurt p3 100 p1");
        // The second kill reaches target 2, and the winner named is the player p1 rather than a
        // team.
        assertTrue(out.contains("[chat] [작전 종료] p1 승리"));
    }

    @Test
    void stopEndsWithoutAResultAndEndWithOne() {
        // Without a match, end and stop each give one failure.
        assertEquals(1, tagged(c.run("p1 /bodycam end"), "[fail → p1]").size(), "no match");
        assertEquals(1, tagged(c.run("p1 /bodycam stop"), "[fail → p1]").size(), "no match");
        c.run("p1 /bodycam start");
        List<String> stopped = c.run("p1 /bodycam stop");
        assertTrue(stopped.contains("[chat] [작전 중단]"));
        // stop prints the interrupted notice without the report heading that end prints.
        assertTrue(stopped.stream().noneMatch(l -> l.contains("최우수 요원")));
        c.run("p1 /bodycam start");
        List<String> ended = c.run("p1 /bodycam end red");
        assertTrue(ended.contains("[chat] [작전 종료] " + GameManager.teamDisplay(c.host.server, "red") + " 승리"));
        assertTrue(ended.stream().anyMatch(l -> l.startsWith("[chat] 최우수 요원")));
    }

    @Test
    void pauseFreezesParticipantsAndResumeCountsDownThreeSeconds() {
        assertEquals(1, tagged(c.run("p1 /bodycam resume"), "[fail → p1]").size(), "no match");
        c.run("p1 /bodycam start");
        // Resume fails while the match is running unpaused.
        assertEquals(1, tagged(c.run("p1 /bodycam resume"), "[fail → p1]").size(), "not paused");
        List<String> out = c.run("p1 /bodycam pause");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → p2] OsdPacket[kind=1")));
        assertTrue(out.contains("[chat → p1] [재개하기] ⟨click: /bodycam resume⟩"));
        // Only p1 gets the clickable resume button; p2 lacks the permission.
        assertTrue(tagged(out, "[chat → p2]").isEmpty(), "no button for a player without permission");
        double x = c.p("p3").x;
        c.run("tp p3 40 64 40", "tick");
        assertEquals(x, c.p("p3").x);

        assertTrue(c.run("p1 /bodycam resume").stream().anyMatch(l -> l.startsWith("[packet → p2] OsdPacket[kind=2, sub=, seconds=3]")));
        // A second resume during the 3-second countdown is refused.
        assertEquals(1, tagged(c.run("p1 /bodycam resume"), "[fail → p1]").size(), "already counting down");
        // 3 seconds is 60 ticks: still paused after 59, running after the 60th.
        c.run("tick 59");
        assertTrue(GameManager.isPaused());
        c.run("tick");
        assertFalse(GameManager.isPaused());
    }

    @Test
    void leavingOrJoiningMidMatchPausesAndTheJoinerIsSpawnedOnResume() {
        c.run("p1 /bodycam start", "leave p4");
        assertTrue(GameManager.isPaused());
        // Resume and 60 ticks end the pause caused by leaving, then p4 rejoining pauses again.
        c.run("p1 /bodycam resume", "tick 60", "join p4");
        assertTrue(GameManager.isPaused());
        assertTrue(c.p("p4").m_150109_().f_35974_.stream().allMatch(s -> s.m_41619_()), "not spawned while paused");
        // Only when this countdown ends is p4 spawned at red's spawn, with a role and an intro.
        List<String> out = c.run("p1 /bodycam resume", "tick 60");
        assertFalse(GameManager.isPaused());
        assertTrue(inside(c.p("p4"), 5, 8));
        assertTrue(GameManager.roleOf(c.p("p4")) != null);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[packet → p4] IntroPacket")));
    }

    @Test
    void aLeadersHitsAreScaledByTheMultiplier() {
        BodyCamConfig.LEADER_DAMAGE_MULTIPLIER.set(1.5);
        c.run("p1 /bodycam start");
        ServerPlayer leader = Stream.of("p1", "p2").map(c::p).filter(GameManager::isLeader).findFirst().orElseThrow();
        ServerPlayer other = leader.m_6302_().equals("p1") ? c.p("p2") : c.p("p1");
        // Both hits are 4: the leader's becomes 6 at 1.5×, the other's stays 4, each measured
        // against the victim's m_21233_ value.
        c.run("hurt p3 4 " + leader.m_6302_(), "hurt p4 4 " + other.m_6302_());
        assertEquals(c.p("p3").m_21233_() - 6, c.p("p3").m_21223_());
        assertEquals(c.p("p4").m_21233_() - 4, c.p("p4").m_21223_());
    }

    @Test
    void theMatchLogFileHoldsTheMatchsEvents() throws Exception {
        c.run("p1 /bodycam start", "hurt p3 100 p1", "tick", "p1 /bodycam stop");
        Path log;
        // The first file listed under logs/bodycam is taken as this match's log.
        try (Stream<Path> files = Files.list(dir.resolve("logs/bodycam"))) {
            log = files.findFirst().orElseThrow();
        }
        // The name ends with the codename, spaces turned into underscores, followed by .log.
        assertTrue(log.getFileName().toString().endsWith("_" + ReportManager.codename().replace(' ', '_') + ".log"));
        String text = Files.readString(log);
        assertTrue(text.contains("작전 개시: " + ReportManager.codename()));
        assertTrue(text.contains("사살: p1 → p3"));
        assertTrue(text.contains("작전 중단 (명령어)"));
    }
}
