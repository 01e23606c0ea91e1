// Stand-in host (not the real game): the scoreboard's teams and who is on them, kept in world/data/scoreboard.dat as the game keeps them.
package standin;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Keeps the scoreboard's teams and each player's team in the "scoreboard" saved data, read into
 * the server's scoreboard by load and written back as Teams and Players compound tags; unlike the
 * game's own scoreboard data, it keeps no objectives, scores, display slots, prefixes or suffixes.
 */
final class ScoreboardData extends SavedData {
    private final Scoreboard sb;

    private ScoreboardData(Scoreboard sb) { this.sb = sb; }

    /** Reads the saved teams into the server's scoreboard, and has them written again when the server stops. */
    static void load(MinecraftServer server) {
        Scoreboard sb = server.m_129896_();
        server.m_129783_().m_8895_().m_164861_(t -> read(sb, t), () -> new ScoreboardData(sb), "scoreboard").m_77762_();
    }

    private static ScoreboardData read(Scoreboard sb, CompoundTag tag) {
        CompoundTag teams = tag.m_128469_("Teams");
        for (String name : teams.m_128431_()) {
            CompoundTag t = teams.m_128469_(name);
            PlayerTeam team = sb.m_83492_(name);
            team.m_83351_(ChatFormatting.valueOf(t.m_128461_("Color")));
            MutableComponent display = Component.m_237113_(t.m_128461_("DisplayName"));
            if (t.m_128441_("DisplayColor")) display.m_130940_(ChatFormatting.valueOf(t.m_128461_("DisplayColor")));
            team.m_83353_(display);
            team.m_83355_(t.m_128471_("FriendlyFire"));
            team.m_83346_(Team.Visibility.valueOf(t.m_128461_("NameTags")));
        }
        CompoundTag players = tag.m_128469_("Players");
        for (String player : players.m_128431_()) sb.m_6546_(player, sb.m_83489_(players.m_128461_(player)));
        return new ScoreboardData(sb);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag teams = new CompoundTag();
        CompoundTag players = new CompoundTag();
        for (PlayerTeam team : sb.m_83491_()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Color", team.m_7414_().name());
            t.m_128359_("DisplayName", team.m_83364_().getString());
            if (team.m_83364_() instanceof MutableComponent m && m.style.color != null) t.m_128359_("DisplayColor", m.style.color.name());
            t.m_128379_("FriendlyFire", team.friendlyFire);
            t.m_128359_("NameTags", team.nameTags.name());
            teams.m_128365_(team.m_5758_(), t);
            for (String player : team.m_6809_()) players.m_128359_(player, team.m_5758_());
        }
        tag.m_128365_("Teams", teams);
        tag.m_128365_("Players", players);
        return tag;
    }
}
