package zentaza.bodycamcomponent.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;

/**
 * 바디캠 셰이더팩(BodyCamera)의 렌즈 설정을 읽는다.
 * config/oculus.properties 의 shaderPack → shaderpacks/<팩>.txt 의 셰이더 옵션
 * ZOOM / DIST_STRENGTH / FORCE_4_3_RATIO 만 참조한다 (셰이더는 수정하지 않음).
 *
 * 팩 이름에 body 와 camera 가 없거나 셰이더가 꺼져 있으면 bodycam = false.
 */
final class ShaderLensSettings {
    private ShaderLensSettings() {}

    // 텍스트에 값이 없을 때 쓰는 폴백
    private static final float DEF_ZOOM = 0.8f;
    private static final float DEF_DIST_STRENGTH = 1f;
    private static final boolean DEF_FORCE43 = true;

    private static final long REFRESH_MS = 5_000;

    private static long lastLoad = 0;
    private static boolean bodycam = false;
    private static float zoom = DEF_ZOOM;
    private static float distStrength = DEF_DIST_STRENGTH;
    private static boolean force43 = DEF_FORCE43;

    /** 현재 로드된 셰이더팩이 BodyCamera 인가. */
    static boolean isBodycam() { return bodycam; }

    static float zoom() { return zoom; }
    static float distStrength() { return distStrength; }
    static boolean force43() { return force43; }

    /** 주기적으로 파일을 다시 읽어 현재 설정을 갱신한다 (셰이더팩 변경 반영). */
    static void refresh() {
        long now = System.currentTimeMillis();
        // Reads happen at most once every 5000 ms. lastLoad starts at 0, so the first call always
        // loads.
        if (now - lastLoad < REFRESH_MS) return;
        lastLoad = now;

        File dir = Minecraft.m_91087_().f_91069_;
        Properties oculus = load(new File(dir, "config/oculus.properties"));
        String pack = oculus.getProperty("shaderPack", "");
        // Shaders count as enabled unless enableShaders is exactly "false" (any case). A missing
        // key or a missing oculus.properties counts as enabled.
        boolean enable = !"false".equalsIgnoreCase(oculus.getProperty("enableShaders", "true"));
        String low = pack.toLowerCase(Locale.ROOT);
        // This is a case-insensitive substring test, so a name like "BodyCamera_v2.zip" matches.
        // An empty pack name never matches.
        bodycam = enable && low.contains("body") && low.contains("camera");

        // Reset before reading, so a key removed from the text file, or a switch to another pack,
        // does not keep a stale value.
        zoom = DEF_ZOOM;
        distStrength = DEF_DIST_STRENGTH;
        force43 = DEF_FORCE43;
        if (!bodycam) return;

        // 셰이더 옵션은 shaderpacks/<팩>.txt 에서 읽는다.
        Properties p = load(new File(dir, "shaderpacks/" + pack + ".txt"));
        zoom = parse(p.getProperty("ZOOM"), DEF_ZOOM);
        distStrength = parse(p.getProperty("DIST_STRENGTH"), DEF_DIST_STRENGTH);
        String f = p.getProperty("FORCE_4_3_RATIO");
        // Only "0" or "false" turn this off. Any other text, such as "2", turns it on.
        if (f != null) force43 = !f.trim().equals("0") && !f.trim().equalsIgnoreCase("false");
    }

    private static Properties load(File f) {
        Properties p = new Properties();
        // A missing file or a read error gives empty or partly filled Properties, so every lookup
        // falls back to its default.
        if (!f.isFile()) return p;
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception ignored) {
        }
        return p;
    }

    private static float parse(String v, float def) {
        if (v == null) return def;
        try {
            // Text that is not a number falls back to def. "NaN" and "Infinity" still parse.
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
