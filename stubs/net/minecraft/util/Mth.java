// Stand-in for Minecraft 1.20.1 (not the real game): the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14031_(float v) { return (float) Math.sin(v); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** An angle in degrees brought into -180..180. */
    public static float m_14177_(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }

    /** Interpolates between two angles the short way round. */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }

    public static int m_216287_(RandomSource random, int min, int max) { return min + random.m_188503_(max - min + 1); }
}
