// Stand-in host (not the real game): every line the console prints, tagged, and kept for tests.
package standin;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class Out {
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /** The last text per tag, for lines that only show a change (action bars, repeated packets). */
    private static final Map<String, String> last = new HashMap<>();

    private Out() {}

    public static void print(String line) {
        lines.add(line);
        OUT.println(line);
    }

    public static void tag(String tag, String text) {
        for (String l : text.split("\n", -1)) print("[" + tag + "] " + l);
    }

    /** Prints only when the text differs from the last one under this tag: a repeat shows nothing new. */
    public static void changed(String tag, String text) { changed(tag, tag, text); }

    /** As above, with the last text kept under key. */
    public static void changed(String key, String tag, String text) {
        if (!text.equals(last.put(key, text))) tag(tag, text);
    }

    static void forget() { last.clear(); }

    /** The text of a component, with the command a click on it runs. */
    public static String text(Component c) {
        String click = click(c);
        return c.getString() + (click != null ? " ⟨click: " + click + "⟩" : "");
    }

    private static String click(Component c) {
        if (!(c instanceof MutableComponent m)) return null;
        if (m.style.clickEvent != null) return m.style.clickEvent.value();
        for (Component s : m.siblings) {
            String v = click(s);
            if (v != null) return v;
        }
        return null;
    }
}
