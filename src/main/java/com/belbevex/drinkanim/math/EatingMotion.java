/*
 * Adds a small wobble to the first-person drink frame and camera. detail turns time into six
 * offsets by summing smooth bumps for emerging, head tilt, settling and lowering, plus one bump
 * per gulp or jam_eat sound cue. It then scales them down for brandy, cups and jams. apply rotates
 * all rig parts about one pivot by that detail, and camera reads the same detail at two lagging
 * times.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Small per-variant wobble layered on the drink/eat motion, pulsed by the gulp and bite sound cues.
 */
public final class EatingMotion {
    public static final int VARIANTS = 4;

    private record Style(double x, double y, double z, double pitch, double yaw, double roll) {}
    private static final Style[] STYLES = {
            new Style(.018, -.004, .006, .80, -1.20, .55),
            new Style(-.015, .008, .014, -.40, 1.10, -.35),
            new Style(.006, -.010, .018, .50, .70, -.60),
            new Style(-.007, .010, -.003, -.60, -.80, .40),
    };

    private record Detail(double x, double y, double z, double pitch, double yaw, double roll) {}

    private static Detail detail(DrinkProfile profile, double t, int duration, int variant) {
        // floorMod keeps negative variants in range, so variant -1 picks the last style.
        var s = STYLES[Math.floorMod(variant, VARIANTS)];
        double start = profile.cup() ? 0.0 : 34.0, end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        // emerge rises from start (0 for cups, 34 otherwise) to tick 48, and fades out over the 12
        // ticks after the sip ends.
        double emerge = smooth((t - start) / (48.0 - start)) * (1.0 - smooth((t - end) / 12.0));
        double headtilt = pulse(t, start, start + (48.0 - start) * 0.55, 48.0);
        double descend = pulse(t, end - 2.0, end + 3.0, end + 12.0);
        double settle = pulse(t, 49.0, 49.0 + (end - 49.0) * 0.42, end);
        double velocity = 0.0, canting = 0.0;
        int beat = 0;
        for (var cue : AnimationSoundTimeline.drinking(profile, duration)) {
            if (!cue.event().equals("gulp") && !cue.event().equals("jam_eat")) continue;
            // Side flips each beat and gain cycles through .78, .90 and 1.02. Both are offset by
            // variant, so each variant enters the pattern at a different point.
            double side = ((beat + variant) % 2 == 0) ? 1.0 : -1.0, gain = .78 + .12 * ((beat + variant) % 3);
            // Each cue peaks 0.7 ticks after its tick, and a rebound at 0.24 strength pulls back
            // between 3 and 9 ticks after it.
            double pulse = pulse(t, cue.tick() - 2.0, cue.tick() + .7, cue.tick() + 5.5)
                    - .24 * pulse(t, cue.tick() + 3.0, cue.tick() + 5.5, cue.tick() + 9.0);
            velocity += gain * pulse; canting += side * gain * pulse; beat++;
        }
        double scale = profile.style() != DrinkProfile.Style.BRANDY
                && ContainerAnimations.family(profile) != ContainerAnimations.Family.BRANDY
                ? profile.cup() ? 0.80 : profile.jam() ? 0.85 : 1.0 : 0.65;
        // bite gates the cue terms: it is off before tick 46, full from 49 until the sip ends, and
        // gone 10 ticks later.
        double bite = smooth((t - 46.0) / 3.0) * (1.0 - smooth((t - end) / 10.0));
        return new Detail(scale * (s.x * emerge + .006 * s.yaw * headtilt - .005 * s.yaw * descend + .003 * canting * bite),
                scale * (s.y * emerge + .008 * headtilt - .009 * descend - .0045 * velocity * bite),
                scale * (s.z * emerge + .006 * settle - .004 * velocity * bite),
                scale * (s.pitch * emerge + .50 * headtilt - .70 * descend + .35 * velocity * bite),
                scale * (s.yaw * emerge + .45 * canting * bite),
                scale * (s.roll * emerge + .22 * canting * bite));
    }

    public static BottleRig.Frame apply(BottleRig.Frame frame, DrinkProfile profile, BottleMotion.Action action,
            double t, int duration, int variant, int side) {
        if (profile.food() || action != BottleMotion.Action.DRINK) return frame;
        Detail d = detail(profile, t, duration, variant);
        // side multiplies x, yaw and roll, mirroring the wobble for the other hand.
        Vector3f delta = new Vector3f((float) (side * d.x), (float) d.y, (float) d.z);
        Quaternionf q = new Quaternionf().rotateXYZ(
                radians(d.pitch), radians(side * d.yaw), radians(side * d.roll));
        Vector3f pivot = new Vector3f(frame.hand().position());
        if (RimDrinkMotion.owns(profile)) {
            // While the rim touches the mouth, rotate about the rim and damp the shift.
            float weight = (float) RimDrinkMotion.contactWeight(profile, t, duration);
            Vector3f rim = frame.bottle().rotation().transform(
                    RimDrinkMotion.rimLocal(profile, side)).add(frame.bottle().position());
            // At full contact the pivot sits on the rim and the shift is zero, so the rim holds
            // still while the bottle tilts.
            pivot.lerp(rim, weight);
            delta.mul(1.0f - weight);
        }
        return new BottleRig.Frame(move(frame.bottle(), pivot, delta, q), move(frame.hand(), pivot, delta, q),
                move(frame.helper(), pivot, delta, q), move(frame.cork(), pivot, delta, q), frame.assistance());
    }

    /** Camera response following the delayed bite motion. */
    public static BottleMotion.Camera camera(DrinkProfile profile, BottleMotion.Action action, double t,
            int duration, int variant) {
        if (action != BottleMotion.Action.DRINK) return new BottleMotion.Camera(0, 0, 0);
        // Sampling 1.4 and 2.8 ticks earlier and weighting the two 65/35 makes the camera trail
        // the bottle.
        Detail leading = detail(profile, t - 1.4, duration, variant), trailing = detail(profile, t - 2.8, duration, variant);
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration), finish = 1.0 - smooth((t - end - 4.0) / 8.0);
        // pointing adds a steady term to the first component from tick 6 for cups or 36 otherwise,
        // ramping over 14 ticks.
        double pointing = smooth((t - (profile.cup() ? 6.0 : 36.0)) / 14.0) * (1.0 - smooth((t - end) / 12.0));
        return new BottleMotion.Camera(clamp((pointing * .17 + (leading.y * .65 + trailing.y * .35) * 7.0 + leading.pitch * .045) * finish, .32),
                clamp(((leading.x * .65 + trailing.x * .35) * 6.0 + leading.yaw * .055) * finish, .20),
                clamp((leading.roll * .024 + trailing.roll * .014) * finish, .045));
    }

    private static double pulse(double t, double a, double b, double c) {
        return smooth((t - a) / (b - a)) * (1.0 - smooth((t - b) / (c - b)));
    }

    /**
     * Quintic smoothstep on x clamped to 0..1; smooth(0.5) = 0.125 * (0.5 * -12 + 10) = 0.5.
     */
    private static double smooth(double x) { x = Math.max(0, Math.min(1, x)); return x * x * x * (x * (x * 6 - 15) + 10); }
    private static double clamp(double x, double limit) { return Math.max(-limit, Math.min(limit, x)); }
    private static float radians(double degrees) { return (float) Math.toRadians(degrees); }

    private static BottleRig.Transform move(BottleRig.Transform t, Vector3f pivot, Vector3f delta, Quaternionf q) {
        // Every part rotates about the same pivot and takes the same delta, so the parts stay
        // rigid relative to one another.
        return new BottleRig.Transform(q.transform(new Vector3f(t.position()).sub(pivot)).add(pivot).add(delta),
                new Quaternionf(q).mul(t.rotation()));
    }

    private EatingMotion() {}
}
