/*
 * Computes six-value hand offsets (position plus pitch, yaw and roll) for charged skill animations
 * as pure functions of elapsed seconds. Each Kind has a held pose. raise eases from zero into that
 * pose, and release withdraws it to zero with a short down-and-back dip. action moves from the
 * held pose, or from zero, to a per-kind peak and then decays to zero. Every phase runs through
 * the same clamped quintic ease, so motion starts and stops with zero velocity and out-of-range
 * times pin to the end poses.
 */
package com.belbevex.drinkanim.math;

public final class SkillChargeMotion {
    public static final float RAISE_SECONDS = 0.36f;
    public static final float RELEASE_SECONDS = 0.38f;
    public static final float ACTION_SECONDS = 0.62f;

    public enum Kind {
        BLADE, HEAVY, RANGED, GAUNTLET, SPEAR, GUARD, SLAM, SWEEP, THRUST,
        THROW, LOB, SUMMON, PULL, DASH, DRAW, SPIN, AWAKEN, DUAL
    }

    /**
     * scale multiplies all six components alike, so scale(0) is the rest pose that raise, release
     * and action start from or end at.
     */
    public record Pose(float x, float y, float z, float pitch, float yaw, float roll) {
        Pose scale(double s) {
            return new Pose((float) (x * s), (float) (y * s), (float) (z * s), (float) (pitch * s), (float) (yaw * s), (float) (roll * s));
        }
    }

    public static Pose held(Kind kind) {
        return switch (kind) {
            case BLADE -> new Pose(0.5f, 1.1f, 0.5f, -8, 8, 16);
            case HEAVY -> new Pose(0.3f, 1.5f, 0.7f, -12, 6, 12);
            case RANGED -> new Pose(1.0f, 0.7f, -1.3f, 6, -3, 2);
            case GAUNTLET -> new Pose(0.8f, 1.0f, -1.2f, 8, -5, 5);
            case SPEAR -> new Pose(0.3f, 1.3f, 0.5f, -16, 0, -5);
            case GUARD -> new Pose(-0.8f, 1.5f, -0.4f, -10, -8, -28);
            case SLAM -> new Pose(0.3f, 1.5f, 0.7f, -12, 6, 12);
            case SWEEP -> new Pose(1.0f, 0.6f, 0.7f, -5, 12, 24);
            case THRUST, DASH -> new Pose(0.2f, 0.5f, 0.9f, -15, -5, 5);
            case THROW -> new Pose(0.7f, 1.4f, 1.0f, -26, 10, 8);
            case LOB -> new Pose(0.5f, 1.2f, 0.5f, -18, -4, 5);
            case SUMMON -> new Pose(-0.4f, 1.6f, -0.1f, -16, -8, -10);
            case PULL -> new Pose(0.1f, 0.8f, -1.6f, 10, -5, 5);
            case DRAW -> new Pose(1.0f, -0.5f, 0.5f, 6, 10, 24);
            case SPIN -> new Pose(-0.6f, 1.1f, 0.2f, -8, -8, -20);
            case AWAKEN -> new Pose(-0.6f, 1.6f, -0.5f, -8, -12, -20);
            case DUAL -> new Pose(-0.5f, 1.4f, 0.6f, -20, 5, 16);
        };
    }

    public static float raiseSeconds(Kind kind) {
        // GUARD rises in 0.16 s; every other kind uses the shared 0.36 s.
        return kind == Kind.GUARD ? 0.16f : RAISE_SECONDS;
    }

    public static Pose raise(Kind kind, double seconds) {
        // For BLADE at 0.18 s, ease(0.5) = 0.5 gives half the held pose: x 0.25, y 0.55, roll 8.
        return held(kind).scale(ease(seconds / raiseSeconds(kind)));
    }

    public static Pose release(Kind kind, double seconds) {
        Pose p = held(kind);
        double t = Math.max(0, seconds);
        double withdraw = 1 - ease(t / RELEASE_SECONDS);
        // settle climbs from 0 to 1 over the first 0.10 s and falls back to 0 by 0.38 s, which
        // matches RELEASE_SECONDS. The dip of y -0.25, z -1.0 and pitch +4 therefore peaks at 0.10
        // s, while most of the held pose is still present.
        double settle = t < 0.10 ? ease(t / 0.10) : 1 - ease((t - 0.10) / 0.28);
        return new Pose((float) (p.x * withdraw), (float) (p.y * withdraw - 0.25 * settle), (float) (p.z * withdraw - 1.0 * settle),
                (float) (p.pitch * withdraw + 4.0 * settle), (float) (p.yaw * withdraw), (float) (p.roll * withdraw));
    }

    private static double ease(double x) {
        x = Math.max(0, Math.min(1, x));
        // Quintic smoothstep 6x^5 - 15x^4 + 10x^3: ease(0)=0, ease(0.5)=0.5, ease(1)=1, with zero
        // slope and curvature at both ends.
        return x * x * x * (x * (x * 6 - 15) + 10);
    }

    // Per-kind swing/cast. fromHold=false starts the swing from rest instead of the held pose.
    public static Pose action(Kind stance, Kind action, double seconds, boolean fromHold) {
        Pose start = fromHold ? held(stance) : held(stance).scale(0);
        Pose peak = switch (action) {
            case BLADE -> new Pose(-0.5f, 0.3f, -1.7f, 12, -5, -10);
            case HEAVY, SLAM -> new Pose(-0.4f, -1.6f, -1.3f, 26, -5, -18);
            case RANGED -> new Pose(0.15f, 0.5f, 1.1f, -6, 1, 2);
            case GAUNTLET -> new Pose(-0.5f, 0.3f, -1.7f, 12, -5, -10);
            case SPEAR, THRUST, DASH -> new Pose(-0.2f, 0.3f, -2.5f, 10, -3, -3);
            case GUARD -> new Pose(-1.1f, 1.7f, -0.6f, -14, -10, -32);
            case SWEEP, SPIN -> new Pose(-1.8f, 0.4f, -1.0f, 8, -20, -30);
            case THROW -> new Pose(-0.4f, 0.7f, -2.1f, 26, -5, -12);
            case LOB -> new Pose(-0.2f, 1.3f, -1.6f, 18, -2, -5);
            case SUMMON, DUAL -> new Pose(-1.1f, 1.8f, -1.2f, -8, -15, -24);
            case PULL -> new Pose(0.4f, 0.9f, 1.2f, -12, 3, 12);
            case DRAW -> new Pose(-1.5f, 1.1f, -1.1f, 6, -16, -24);
            case AWAKEN -> new Pose(-0.8f, 2.1f, -0.6f, -12, -14, -24);
        };
        // The peak is reached at 0.25 s for AWAKEN, at 0.20 s for SUMMON and at 0.13 s otherwise.
        // After that it decays to the rest pose by ACTION_SECONDS (0.62 s).
        double impact = action == Kind.AWAKEN ? 0.25 : action == Kind.SUMMON ? 0.20 : 0.13;
        // Negative seconds ease to 0 and return the start pose unchanged.
        if (seconds <= impact) return mix(start, peak, ease(seconds / impact));
        return peak.scale(1 - ease((seconds - impact) / (ACTION_SECONDS - impact)));
    }

    private static Pose mix(Pose a, Pose b, double t) {
        return new Pose((float) (a.x + (b.x - a.x) * t), (float) (a.y + (b.y - a.y) * t), (float) (a.z + (b.z - a.z) * t),
                (float) (a.pitch + (b.pitch - a.pitch) * t), (float) (a.yaw + (b.yaw - a.yaw) * t), (float) (a.roll + (b.roll - a.roll) * t));
    }

    private SkillChargeMotion() {}
}
