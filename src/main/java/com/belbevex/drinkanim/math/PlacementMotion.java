/*
 * Moves a held bottle toward a contact offset and back over 8 ticks using two cubic Hermite
 * segments. The first segment reaches REACH at tick 1.5 with zero rate, and the second returns to
 * rest by tick 8. Track stores the reach segment's start offset and rate, and restart captures
 * both at a given tick so an interrupted placement continues without a jump. The resulting offset
 * is applied to the idle pose through aroundGrip.
 */
package com.belbevex.drinkanim.math;

/**
 * Placement motion: a Hermite reach toward the contact offset, then a return to rest,
 * restartable from the current offset and velocity.
 */
public final class PlacementMotion {
    public static final int TICKS = 8;
    public static final int RECOVER_TICK = 8;
    public static final double CONTACT_TICK = 1.5;

    // Offset reached at the contact tick
    private static final double[] REACH = {-0.025, 0.012, -0.160, 9, -4};
    private static final double[] ZERO = new double[5];

    public static final class Track {
        /**
         * Both start as the shared ZERO array; evaluate only reads them and writes results into
         * new arrays.
         */
        private double[] from = ZERO, velocity = ZERO;

        public void reset() {
            from = ZERO;
            velocity = ZERO;
        }

        /** Continue from the current offset and derivative at the given tick. */
        public void restart(double tick) {
            // Both values are computed before either field changes, because evaluate reads from
            // and velocity.
            double[] value = offset(tick), speed = derivative(tick);
            from = value;
            velocity = speed;
        }

        public double[] offset(double tick) { return evaluate(tick, false); }

        /** Rate of the eased curve, in offset-units per tick. */
        public double[] derivative(double tick) { return evaluate(tick, true); }

        private double[] evaluate(double tick, boolean velocity) {
            // Outside [0, 8) the offset is zero; a clone is returned so callers cannot alter ZERO.
            if (tick < 0 || tick >= TICKS) return ZERO.clone();
            boolean reach = tick < CONTACT_TICK;
            double span = reach ? CONTACT_TICK : TICKS - CONTACT_TICK;
            double u = reach ? tick / span : (tick - CONTACT_TICK) / span;
            double[] a = reach ? from : REACH;
            double[] b = reach ? REACH : ZERO;
            double[] m0 = reach ? this.velocity : ZERO;
            double[] out = new double[5];
            for (int i = 0; i < out.length; i++) {
                // The boolean parameter shadows the field, which is read as this.velocity. m0 is a
                // per-tick rate, so it is scaled by span in the value, and the u-derivative is
                // divided by span. At tick 4.75 (u = 0.5) the value is half of REACH, for example
                // −0.080 on the third component.
                out[i] = velocity
                        ? ((6 * u * u - 6 * u) * a[i] + (-6 * u * u + 6 * u) * b[i]) / span
                        + (3 * u * u - 4 * u + 1) * m0[i]
                        : (2 * u * u * u - 3 * u * u + 1) * a[i] + (-2 * u * u * u + 3 * u * u) * b[i]
                        + (u * u * u - 2 * u * u + u) * span * m0[i];
            }
            return out;
        }

        public BottleMotion.Pose sample(DrinkProfile profile, double tick) {
            BottleMotion.Pose held = DrinkMotion.sample(profile, BottleMotion.Action.IDLE, 0, 16, true);
            double[] d = offset(tick);
            return PresentationMotion.aroundGrip(profile, held, d[0], d[1], d[2], d[3], d[4], 16);
        }
    }

    /** Swing impulse over the progress; returns the pose unchanged outside (0, 1). */
    public static BottleMotion.Pose swing(BottleMotion.Pose pose, double progress) {
        if (progress <= 0 || progress >= 1) return pose;
        // w peaks at 1 when (1 − progress)² = 0.5, near progress 0.29, so the swing rises quickly
        // and then eases out.
        double w = Math.sin((1 - (1 - progress) * (1 - progress)) * Math.PI);
        return pose.offset(-0.18 * w, 0.06 * w, -0.13 * w, 0, 9 * w);
    }

    public static BottleMotion.Pose sample(DrinkProfile p, double tick, boolean returning) {
        // A fresh Track starts from zero offset and zero rate.
        return new Track().sample(p, tick);
    }

    public static boolean bottleVisible(double tick, boolean returning) {
        return returning || tick < CONTACT_TICK;
    }

    public static ArmMotion.Pose arm(DrinkProfile p, double tick, boolean returning) {
        return ArmMotion.REST;
    }

    public static BottleMotion.Camera camera(double tick) { return new BottleMotion.Camera(0, 0, 0); }

    private PlacementMotion() {}
}
