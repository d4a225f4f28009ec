/*
 * Produces lift and sweep offsets for the main or helper arm at a given tick of an action; every
 * pose built here has zero pronation. Inspect and the drink raise sample keyframe tables through
 * track with eased blends. Draw and stow blend between a lowered pose and REST, and the helper arm
 * in other actions is a sum of timed eased ramps. After the raise, the main arm eases through the
 * sip and then follows a short return track.
 */
package com.belbevex.drinkanim.math;

public final class ArmMotion {

    public record Pose(double lift, double sweep, double pronation) {
        /**
         * This is a linear blend where t = 0 gives this pose and t = 1 gives b; t is not clamped.
         */
        Pose mix(Pose b, double t) {
            return new Pose(lift + (b.lift - lift) * t,
                    sweep + (b.sweep - sweep) * t,
                    pronation + (b.pronation - pronation) * t);
        }
    }

    public static final Pose REST = new Pose(0, 0, 0);

    /**
     * Each time table must match its pose tables in length, here 11 keys for both INSPECT and
     * INSPECT_HELPER and 10 for OPEN.
     */
    private static final double[] INSPECT_TIMES = {0, 6, 16, 22, 34, 50, 56, 66, 74, 80, 84};
    private static final Pose[] INSPECT = {
            REST, new Pose(-2, -1, 0), new Pose(22, 1, 0), new Pose(24, 2, 0),
            new Pose(25, 3, 0), new Pose(26, 2, 0), new Pose(25, 2, 0),
            new Pose(22, 1, 0), new Pose(10, 0, 0), new Pose(-0.5, 0, 0), REST,
    };
    private static final Pose[] INSPECT_HELPER = {
            REST, new Pose(0, -1, 0), new Pose(9, -4, 0), new Pose(12, -5, 0),
            new Pose(13, -6, 0), new Pose(15, -4, 0), new Pose(14, -4, 0),
            new Pose(8, -2, 0), REST, REST, REST,
    };

    private static final double[] OPEN_TIMES = {0, 7, 14, 22, 26, 28, 31, 36, 43, 48};
    private static final Pose[] OPEN = {
            REST, new Pose(2, 6, 0), new Pose(6, 10, 0), new Pose(8, 10, 0),
            new Pose(10, 11, 0), new Pose(-3, 6, 0), new Pose(2, 8, 0),
            new Pose(2, 8, 0), new Pose(16, 1, 0), new Pose(24, -3, 0),
    };

    public static Pose sample(BottleMotion.Action action, double tick, int useTicks, boolean helper) {
        if (action == BottleMotion.Action.INSPECT) {
            // The main arm adds a lift from inspectionPush and takes off a sweep from
            // inspectionRegrip on top of the keyframes; the helper arm uses its keyframes alone.
            Pose p = track(BottleMotion.inspectionMotionTime(tick), INSPECT_TIMES, helper ? INSPECT_HELPER : INSPECT);
            return helper ? p : new Pose(
                    p.lift + 2.2 * BottleMotion.inspectionPush(tick),
                    p.sweep - 2.5 * BottleMotion.inspectionRegrip(tick),
                    0.0);
        }
        // Draw starts at the lowered pose (-10, -6) and smooths to REST over
        // BottleMotion.DRAW_TICKS, and stow runs the same path in reverse. The helper arm stays at
        // REST for both.
        if (action == BottleMotion.Action.DRAW) return helper ? REST
                : new Pose(-10, -6, 0).mix(REST, BottleMotion.smooth(tick / BottleMotion.DRAW_TICKS));
        if (action == BottleMotion.Action.STOW) return helper ? REST
                : REST.mix(new Pose(-10, -6, 0), BottleMotion.smooth(tick / BottleMotion.STOW_TICKS));
        // The helper arm branch comes before the IDLE check, so it also drives IDLE. Grip ramps
        // over ticks 7 to 14, pull over 26 to 29 and exit over 33 to 41, plus an openingHand term.
        if (helper) {
            double grip = BottleMotion.ease((tick - 7.0) / 7.0);
            double pull = BottleMotion.ease((tick - 26.0) / 3.0);
            double exit = BottleMotion.ease((tick - 33.0) / 8.0);
            return new Pose(-5.0 * grip + 13.0 * pull - 20.0 * exit + 30.0 * BottleMotion.openingHand(tick),
                    -3.0 * grip - 12.0 * pull - 6.0 * exit, 0.0);
        }
        if (action == BottleMotion.Action.IDLE) return REST;
        if (tick <= BottleMotion.RAISE_TICKS) return track(tick, OPEN_TIMES, OPEN);
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(useTicks);
        // Across the sip, the arm eases from the last OPEN pose (24, -3) to (31, -5).
        if (tick <= end) return OPEN[OPEN.length - 1].mix(
                new Pose(31, -5, 0),
                BottleMotion.ease((tick - BottleMotion.RAISE_TICKS) / BottleMotion.sipTicks(useTicks)));
        // The tail returns the arm from (31, -5) to REST over 24 ticks measured from the end of
        // the sip.
        return track(tick - end, new double[]{0, 8, 15, 24},
                new Pose[]{new Pose(31, -5, 0), new Pose(7, 5, 0), new Pose(-4, 2, 0), REST});
    }

    /**
     * Before the first key this returns the first pose and after the last key it returns the last
     * pose. Between keys it blends with an eased fraction, so times must be ascending.
     */
    private static Pose track(double tick, double[] times, Pose[] poses) {
        if (tick <= times[0]) return poses[0];
        for (int i = 1; i < times.length; i++) {
            if (tick < times[i]) return poses[i - 1].mix(poses[i],
                    BottleMotion.ease((tick - times[i - 1]) / (times[i] - times[i - 1])));
        }
        return poses[poses.length - 1];
    }
}
