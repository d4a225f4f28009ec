/*
 * Converts real elapsed ticks into positions on the authored animation clock, and gives each
 * action its length in ticks. ticks sets how long an action runs. raiseTicks and sipEnd split a
 * drink into raise, sip and tail phases, and authored remaps elapsed time within each phase so
 * that shorter real phases still reach the authored keyframes. Inspection time is chosen per
 * profile, and purified water gets its own piecewise clock. crossed tests whether a cue tick was
 * passed between two sampled times.
 */
package com.belbevex.drinkanim.math;

public final class AnimationPlayback {

    public static final int DRAW_TICKS = 10;
    public static final int FOOD_DRAW_TICKS = 10;
    public static final int STOW_TICKS = 4;

    /** Default raise length for a plain bottle. */
    public static final int RAISE_TICKS = 38;

    /** Clock rate, cruise speed and cruise end of the purified water inspection. */
    private static final double WATER_RATE = 1.368421052631579;
    private static final double TOSS_SPEED = 1.4;
    private static final double WATER_CRUISE_END = 52.42857142857143;

    /**
     * A drink lasts until sipEnd plus a tail of 30 ticks for food, 36 for jam and 24 otherwise.
     * INSPECT rounds the fractional duration up so the action covers the whole clip, and any
     * unlisted action gets 20.
     */
    public static int ticks(DrinkProfile profile, BottleMotion.Action action, int useTicks) {
        return switch (action) {
            case DRINK -> sipEnd(profile, useTicks) + (profile.food() ? 30 : profile.jam() ? 36 : 24);
            case INSPECT -> (int) Math.ceil(inspectionDuration(profile));
            case DRAW -> profile.food() ? FOOD_DRAW_TICKS : DRAW_TICKS;
            case STOW -> STOW_TICKS;
            case PLACE -> 8;
            default -> 20;
        };
    }

    public static double authored(DrinkProfile profile, BottleMotion.Action action,
                                  double elapsed, int useTicks) {
        // Negative elapsed is clamped to zero, so no branch maps to a time before the clip starts.
        elapsed = Math.max(0.0, elapsed);
        // Food reaches 16 on the authored clock after its 10 real draw ticks; other profiles reach
        // BottleMotion.DRAW_TICKS.
        if (action == BottleMotion.Action.DRAW) return elapsed * (profile.food() ? 16 : BottleMotion.DRAW_TICKS) / ticks(profile, action, useTicks);
        // Over the 4 real stow ticks, food reaches 14 on the authored clock and other profiles
        // reach BottleMotion.STOW_TICKS.
        if (action == BottleMotion.Action.STOW) return elapsed * (profile.food() ? 14 : BottleMotion.STOW_TICKS) / STOW_TICKS;
        if (profile.food()) return elapsed;
        if (action == BottleMotion.Action.INSPECT) return inspectionTime(profile, elapsed);
        if (action != BottleMotion.Action.DRINK) return elapsed;
        int raise = raiseTicks(profile);
        if (elapsed <= raise) {
            // Both scalings end the raise exactly at BottleMotion.RAISE_TICKS, whatever the real
            // raise length.
            if (profile.cup() && !ServingAnimations.owns(profile)) {
                return elapsed * BottleMotion.RAISE_TICKS / raise;
            }
            if (ServingAnimations.owns(profile)) {
                return elapsed * BottleMotion.RAISE_TICKS / raise;
            }
            // A raise of 33 runs at real speed to 28 and then at double speed, so elapsed 33 gives
            // clock 38, which the next line scales by 38/38.
            double clock = raise == 33 && elapsed > 28.0
                    ? 28.0 + (elapsed - 28.0) * 2.0
                    : raise == 19 ? elapsed * 2.0 : elapsed;
            return clock * BottleMotion.RAISE_TICKS / RAISE_TICKS;
        }
        // During the sip, tail runs from minus the sip length up to 0, so end + tail plays the sip
        // at real speed starting from BottleMotion.RAISE_TICKS.
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(useTicks);
        double tail = elapsed - sipEnd(profile, useTicks);
        // The jam tail runs at real speed to 22 and then 18/14 faster, so its 36 real ticks end 40
        // authored ticks past the sip.
        if (profile.jam()) return end + (tail <= 22.0 ? tail : 22.0 + (tail - 22.0) * 18.0 / 14.0);
        if (tail <= 0.0) return end + tail;
        // The default tail plays 8 real ticks as 12, the next 6 as 29 (total 41), then 10 as 18,
        // so the 24-tick tail ends 59 authored ticks past the sip.
        if (tail <= 8.0) return end + tail * 12.0 / 8.0;
        if (tail <= 14.0) return end + 12.0 + (tail - 8.0) * 29.0 / 6.0;
        return end + 41.0 + (tail - 14.0) * 18.0 / 10.0;
    }

    public static int raiseTicks(DrinkProfile profile) {
        // Plain cups are checked before food and the serving kinds, so a cup that is not a serving
        // animation always gets 12.
        if (profile.cup() && !ServingAnimations.owns(profile)) return 12;
        if (profile.food()) return 24;
        if (ServingAnimations.owns(profile)) return ServingAnimations.popsicle(profile)
                ? 120
                : ServingAnimations.pineapple(profile) ? 56 : 62;
        return profile.cup() ? 19 : profile.cork() || profile.style() == DrinkProfile.Style.JUICE ? 33 : RAISE_TICKS;
    }

    /** Tick at which the raise and sip phases are over. */
    public static int sipEnd(DrinkProfile profile, int useTicks) {
        return raiseTicks(profile) + BottleMotion.sipTicks(useTicks);
    }

    private static double inspectionDuration(DrinkProfile p) {
        if (p.food()) return 80;
        if (p.jam()) return JamAnimations.INSPECT_TICKS;
        if (ServingAnimations.owns(p) && !ServingAnimations.pineapple(p)) return 156;
        if (p.id().equals("belbevex:purified_water")) return 49.85934065934066;
        return BottleMotion.INSPECT_TICKS;
    }

    /** Maps elapsed ticks onto the authored inspection clock. */
    private static double inspectionTime(DrinkProfile p, double elapsed) {
        if (p.food()) return Math.min(80.0, elapsed);
        if (p.jam()) return Math.min(86.0, elapsed);
        if (ServingAnimations.owns(p) && !ServingAnimations.pineapple(p)) return Math.min(BottleMotion.INSPECT_TICKS, elapsed / 1.5);
        if (!p.id().equals("belbevex:purified_water")) return Math.min(BottleMotion.INSPECT_TICKS, elapsed);
        // The water clock runs faster than real time by WATER_RATE and is then reshaped piece by
        // piece.
        double clock = elapsed * WATER_RATE;
        if (clock <= 18.0) return clock;
        // This eases from speed 1 toward TOSS_SPEED. smoothIntegral(1) is 0.5, so clock 24 maps to
        // 24 + 1.2 = 25.2, where the cruise starts.
        if (clock < 24.0) return clock + 2.4000000000000004 * smoothIntegral((clock - 18.0) / 6.0);
        if (clock < WATER_CRUISE_END) return 25.2 + TOSS_SPEED * (clock - 24.0);
        // The cruise reaches 25.2 + 1.4 × (WATER_CRUISE_END − 24) = 65 here, so this ease-out
        // starts at 65 and ends at 65 + 8.4 − 1.2 = 72.2 after 6 clock ticks.
        if (clock < WATER_CRUISE_END + 6.0) {
            double age = clock - WATER_CRUISE_END;
            return 65.0 + TOSS_SPEED * age
                    - 2.4000000000000004 * smoothIntegral(age / 6.0);
        }
        // After the ease-out the clock runs at speed 1 from 72.2 and is capped at 82.
        return Math.min(82.0, 72.2 + clock - WATER_CRUISE_END - 6.0);
    }

    /** Integral of a smoothstep-style ramp over [0, u]. */
    private static double smoothIntegral(double u) {
        return u * u * u * u * (u * u - 3.0 * u + 2.5);
    }

    /**
     * A cue counts only when previous lies strictly before it, so a sample that sits exactly on
     * the cue does not fire it again on the next step.
     */
    public static boolean crossed(double previous, double current, double cue) {
        return previous < cue && current >= cue;
    }

    private AnimationPlayback() {
    }
}
