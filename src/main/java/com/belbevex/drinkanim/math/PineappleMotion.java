/*
 * Drives the pineapple's drink choreography. The prop stays seated until tick 4, then travels on
 * two joined Bézier segments to the spot where its rotated tip meets the mouth, while turning
 * toward a fixed drinking direction. helper reuses the position from held for the helper arm.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Pineapple drinking choreography. */
final class PineappleMotion {
    private static double smooth(double x) {
        return BottleMotion.smooth(x);
    }

    private static Vector3f bezier(Vector3f a, Vector3f b, Vector3f c, Vector3f d, double x) {
        float u = (float) Math.max(0, Math.min(1, x));
        float o = 1 - u;
        // This is a cubic Bézier in Bernstein form with the parameter clamped to [0, 1], so
        // outside the segment the position holds at an end point.
        return new Vector3f(a).mul(o * o * o).fma(3 * o * o * u, b).fma(3 * o * u * u, c).fma(u * u * u, d);
    }

    /**
     * Lifts the seated pineapple clear of the hand, then carries it so its tip meets the mouth
     * while rotating toward the drinking direction.
     */
    static BottleRig.Transform held(DrinkProfile p, double tick, int side, BottleRig.Frame f) {
        if (tick <= 4) return ServingAnimations.seated(p, f);
        double drink = 4;
        BottleMotion.Pose drinking = DrinkMotion.sample(p, BottleMotion.Action.DRINK, drink, 32, true);
        Quaternionf anchorRotation = BottleRig.rotation(drinking, side);
        // The anchor is the DRINK pose at tick 4 of a 32-tick window, scaled by 0.75, mirrored by
        // side and raised by 0.30 of the render scale.
        BottleRig.Transform anchor = new BottleRig.Transform(new Vector3f((float) (side * drinking.x() * 0.75),
                (float) (drinking.y() * 0.75 + 0.30 * p.renderScale()), (float) (drinking.z() * 0.75)), anchorRotation);
        BottleRig.Transform seated = ServingAnimations.seated(p, new BottleRig.Frame(anchor, f.hand(), f.helper(), f.cork(), 0));
        double ramp = smooth((tick - 10) / 4);
        Vector3f down = new Vector3f(side * 0.18f, 0.55f, 0.82f).normalize();
        Quaternionf qMouth = new Quaternionf().rotationTo(ServingAnimations.tip(p).normalize(), down);
        Vector3f mouth = new Vector3f(-side * 0.09f, (float) (-0.025 - 0.06 * ramp), (float) (-0.300 + 0.04 * ramp));
        // Solves for the prop position whose tip, rotated by qMouth, lands exactly on the mouth
        // point.
        Vector3f recovered = new Vector3f(mouth).sub(qMouth.transform(ServingAnimations.tip(p)));
        Vector3f hand = new Vector3f(seated.position()).add(-side * 0.12f, 0.18f, 0.12f);
        Vector3f xi = new Vector3f(-side * 0.014f, 0.026f, 0.022f);
        // The first segment reaches hand at xi per tick, from 3·(4/3)xi/4, and the second leaves
        // at the same rate, from 3·2xi/6, so speed stays continuous at tick 8; the second segment
        // ends at tick 14.
        Vector3f actual = tick <= drink + 4
                ? bezier(seated.position(), new Vector3f(seated.position()), new Vector3f(hand).fma(-4f / 3f, xi), hand, (tick - drink) / 4)
                : bezier(hand, new Vector3f(hand).fma(2f, xi), recovered, recovered, (tick - 8) / 6);
        return new BottleRig.Transform(actual,
                new Quaternionf(seated.rotation()).slerp(qMouth, (float) smooth((tick - drink) / 10)));
    }

    /** The helper arm stays at the prop and turns upward as the pineapple is lifted. */
    static BottleRig.Transform helper(DrinkProfile p, BottleRig.Transform actual, int side, double tick) {
        // Over ticks 4 to 14 the arm's up axis turns from (0.35·side, 0.86, −0.55) toward
        // (0.18·side, 0.96, 0.12), before normalizing.
        double ramp = smooth((tick - 4) / 10);
        Vector3f cup = new Vector3f((float) (side * (0.35 - 0.17 * ramp)), (float) (0.86 + 0.10 * ramp),
                (float) (-0.55 + 0.67 * ramp)).normalize();
        return new BottleRig.Transform(new Vector3f(actual.position()),
                new Quaternionf().rotationTo(new Vector3f(0, 1, 0), cup));
    }

    private PineappleMotion() {}
}
