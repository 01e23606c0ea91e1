// Stand-in host (not the real game): the program's start: a console that reads one line a command and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Game {
    private Game() {}

    /** The game folder is run/, or the system property bodycam.gameDir. */
    public static void main(String[] args) throws IOException {
        Host h = Loader.start(Path.of(System.getProperty("bodycam.gameDir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!h.run(line)) return;
        }
        h.stop();
    }
}
