package zentaza.bodycamcomponent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.Loader;
import standin.Out;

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

    /** The printed lines that start with the tag, such as "[ok → p1]". */
    public static List<String> tagged(List<String> out, String tag) {
        return out.stream().filter(l -> l.startsWith(tag)).toList();
    }
}
