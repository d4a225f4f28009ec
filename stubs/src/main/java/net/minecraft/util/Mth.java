// Stand-in for Minecraft's Mth: the few maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** An angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }

    public static double wrapDegrees(double degrees) {
        double wrapped = degrees % 360d;
        if (wrapped >= 180d) wrapped -= 360d;
        if (wrapped < -180d) wrapped += 360d;
        return wrapped;
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /**
     * Exact Math.sin and Math.cos here; Minecraft's Mth reads a precomputed table, so its values
     * differ slightly.
     */
    public static float sin(float radians) { return (float) Math.sin(radians); }
    public static float cos(float radians) { return (float) Math.cos(radians); }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }
    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }
}
