/*
 * Supplies the inspect pose and drink camera for one profile chosen by id; other actions take
 * their poses from CupAnimations.sampleGeneric.
 */
package com.belbevex.drinkanim.math;

/** Dedicated inspect pose and drink camera for the coconut drink. */
public final class CoconutAnimations {
    public static boolean owns(DrinkProfile p) {
        return p.id().equals("papercraft_magic_decoration:ferry_whiskey");
    }

    public static BottleMotion.Pose sample(DrinkProfile p, BottleMotion.Action a,
            double t, int duration, boolean repeat) {
        if (a != BottleMotion.Action.INSPECT)
            return CupAnimations.sampleGeneric(p, a, t, duration, repeat);
        // Held high and nearly level.
        double show = BottleMotion.smooth(t / 23) * (1 - BottleMotion.smooth((t - 79) / 25)),
                turn = Math.sin(Math.PI * BottleMotion.smooth((t - 20) / 59)),
                flip = BottleMotion.smooth((t - 43) / 17) * (1 - BottleMotion.smooth((t - 72) / 12));
        // show fades the pose in over 23 ticks and out from 79. turn rises and falls once between
        // ticks 20 and 79; at its peak, yaw reaches 193 and roll -3. flip adds up to 12 degrees of
        // pitch between ticks 43 and 84.
        return BottleMotion.IDLE.mix(new BottleMotion.Pose(0.18 - 0.025 * turn,
                -0.49 + 0.016 * turn, -0.98, 9 + 12 * flip, 155 + 38 * turn,
                -3 * turn, 0.80), show);
    }

    public static double support(double t) {
        return BottleMotion.smooth((t - 5) / 15)
                * (1 - BottleMotion.smooth((t - 78) / 19));
    }

    public static BottleMotion.Camera camera(BottleMotion.Action a, double t,
            int duration) {
        if (a != BottleMotion.Action.DRINK) return new BottleMotion.Camera(0, 0, 0);
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        // Tilt climbs from 0.5 to 1.6 across the sip, plus a swallow term. reveal fades it in
        // after tick 39 and out 12 ticks after the sip ends. Other actions get a zero camera.
        double reveal = BottleMotion.smooth((t - 39) / 9)
                * (1 - BottleMotion.smooth((t - end) / 12));
        double tilt = 0.5 + 1.1 * BottleMotion.smooth((t - 48)
                / (end - 48.0)) + 0.18 * MotionDetail.swallow(t, duration);
        return new BottleMotion.Camera(tilt * reveal, 0, 0.02 * reveal);
    }

    private CoconutAnimations() {}
}
