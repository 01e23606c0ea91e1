package zentaza.bodycamcomponent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;
import standin.Loader;
import standin.Out;
import zentaza.bodycamcomponent.config.BodyCamConfig;

/** Starts the mod in the stand-in host, as the README's console does, and runs console lines. */
public final class Console {
    public final Host host;

    public Console(Path gameDir) {
        Host.tickMillis = 0;
        host = Loader.start(gameDir);
    }

    /** Runs the lines and returns what they printed. */
    public List<String> run(String... lines) {
        int mark = Out.lines.size();
        for (String l : lines) host.run(l);
        return new ArrayList<>(Out.lines.subList(mark, Out.lines.size()));
    }

    /**
     * me (an operator and the local client's player) and p2 on blue, p3 on red, with spawns set up,
     * and no start countdown.
     */
    public static Console blueAndRed(Path gameDir, String me) {
        Console c = new Console(gameDir);
        c.run("join " + me + " op", "join p2", "join p3");
        c.teams(me);
        c.team(me, "blue");
        c.team("p2", "blue");
        c.team("p3", "red");
        BodyCamConfig.START_COUNTDOWN.set(0);
        return c;
    }

    /** Teams blue and red with spawns at x, z -5..-2 (blue) and 5..8 (red), set up by the operator op. */
    public void teams(String op) {
        run(op + " /bodycam team setup", op + " /bodycam wand",
                "click " + op + " left -5 63 -5", "click " + op + " right -2 63 -2", op + " /bodycam spawn set blue",
                "click " + op + " left 5 63 5", "click " + op + " right 8 63 8", op + " /bodycam spawn set red");
    }

    /** Puts a player on a scoreboard team. */
    public void team(String player, String team) {
        var sb = host.server.m_129896_();
        sb.m_6546_(player, sb.m_83489_(team));
    }

    public ServerPlayer p(String name) { return host.player(name); }

    /** The printed lines that start with the tag, such as "[ok → p1]". */
    public static List<String> tagged(List<String> out, String tag) {
        return out.stream().filter(l -> l.startsWith(tag)).toList();
    }
}
