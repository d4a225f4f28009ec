/*
 * Adds a periodic sway to a rig that is already solved. apply derives one small translation and
 * one small rotation from the tick phase, then move shifts the bottle, hand, helper and cork by
 * that same rigid motion, leaving assistance as it was. effectiveSign flips the sideways terms for
 * the mirrored side.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Subtle breathing sway applied to an already solved rig frame. */
public final class BreathingMotion {
    public static final int PERIOD_TICKS = 80;

    public static BottleRig.Frame apply(BottleRig.Frame rig, double ticks,
            int effectiveSign) {
        // The phase repeats every 80 ticks; at tick 20 the phase is π/2, breath is 1 and the lift
        // is 0.008.
        double p = 2 * Math.PI * (ticks % PERIOD_TICKS) / PERIOD_TICKS;
        double breath = Math.sin(p) + 0.16 * Math.sin(2 * p);
        var translation = new Vector3f(
                (float) (0.0035 * effectiveSign * Math.sin(p - 0.7)),
                (float) (0.008 * breath),
                (float) (0.002 * Math.cos(p + 0.3)));
        var rotation = new Quaternionf().rotateXYZ(
                radians(0.18 * Math.sin(p + 0.35)),
                radians(0.10 * effectiveSign * Math.sin(p - 0.7)),
                radians(0.16 * effectiveSign * Math.sin(p - 0.4)));
        return new BottleRig.Frame(
                move(rig.bottle(), translation, rotation),
                move(rig.hand(), translation, rotation),
                move(rig.helper(), translation, rotation),
                move(rig.cork(), translation, rotation),
                rig.assistance());
    }

    private static BottleRig.Transform move(BottleRig.Transform t,
            Vector3f translation, Quaternionf rotation) {
        var pivot = new Vector3f(0, 0.45F, -0.10F);
        // Adds pivot, rotates, then adds its negation, so the turn centres on (0, -0.45, 0.10).
        // rotation is copied because mul changes its receiver and the same quaternion serves all
        // four transforms.
        var position = rotation.transform(new Vector3f(t.position()).add(pivot))
                .add(pivot.negate()).add(translation);
        return new BottleRig.Transform(position,
                new Quaternionf(rotation).mul(t.rotation()));
    }

    private static float radians(double degrees) {
        return (float) Math.toRadians(degrees);
    }

    private BreathingMotion() {}
}
