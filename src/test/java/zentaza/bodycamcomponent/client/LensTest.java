/*
 * Checks that ally boxes follow the zoom of the body camera shader pack. The test writes an Oculus
 * properties file that enables the pack and a settings file with ZOOM 0.5 and no distortion. It
 * then starts a match with the same positions ClientTest uses and reads the projected box from the
 * frame.
 */
package zentaza.bodycamcomponent.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zentaza.bodycamcomponent.Console;

/** Its own class: the lens settings are read on first use, then at most every 5 seconds. */
class LensTest {
    @TempDir Path dir;

    @Test
    void withTheBodyCameraPackActiveAllyBoxesFollowItsZoom() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.createDirectories(dir.resolve("shaderpacks"));
        Files.writeString(dir.resolve("config/oculus.properties"), "enableShaders=true\nshaderPack=BodyCamera_v2.zip\n");
        // With ZOOM 0.5, offsets from the centre 320,180 double. The right edge, 19 right of
        // centre at 339, moves to 358, and the bottom, 75 below at 255, moves to 330.
        Files.writeString(dir.resolve("shaderpacks/BodyCamera_v2.zip.txt"), "ZOOM=0.5\nDIST_STRENGTH=0\nFORCE_4_3_RATIO=false\n");
        Console c = Console.blueAndRed(dir, "p1");
        c.run("p1 /bodycam start", "tp p1 0.5 64 0.5 0 0", "tp p2 0.5 64 6.5", "tp p3 20 64 20", "tick");
        assertTrue(c.run("frame").contains("[frame] fill ×4 281,163..358,330 #FF55FF55"),
                "twice as far from the centre as without the pack (300,171..339,255)");
        c.host.stop();
    }
}
