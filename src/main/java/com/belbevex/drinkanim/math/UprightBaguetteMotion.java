/*
 * Builds arm and bread matrices for a baguette toss timed by negative ages ending at 0, and for
 * carrying the hand into the eating pose. intro plays the toss in phases: a 2-tick dip, a Hermite
 * lift to the release at -15.5, a parabolic flight to the catch at -8, and a settle that lands
 * exactly on the eating matrices at age 0. approach then blends a caught frame into the held frame
 * over 13 ticks. blend, shift and smooth are the shared helpers.
 */
package com.belbevex.drinkanim.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Arm and bread transforms for tossing an upright baguette from the hand into
 * the eating pose and catching it.
 */
public final class UprightBaguetteMotion {
    public static final int INTRO_TICKS = 20;
    public static final int RETURN_TICKS = 12;
    public static final float RELEASE = -15.5f;
    public static final float CATCH = -8.0f;
    private static final float FLIGHT_HEIGHT = 0.8f;
    private static final Vector3f CENTRE = new Vector3f(0, 0.13749999f, 0);

    public record Frame(Matrix4f arm, Matrix4f bread) {}

    /**
     * Copies the arm matrix and turns the bread a quarter turn about Y toward
     * the hand side.
     */
    public static Frame caughtGrip(Matrix4f arm, Matrix4f bread, int handSign) {
        return new Frame(new Matrix4f(arm), new Matrix4f(bread).rotateY(handSign * (float) Math.PI / 2f));
    }

    /**
     * Hand transit from the caught pose into the eating matrices while keeping
     * the bread-local grip point under the palm.
     */
    public static Frame approach(Frame start, Frame held, double ticksSinceCatch, int handSign, boolean slim) {
        float u = smooth(ticksSinceCatch / 13.0);
        if (u == 0) return start;
        if (u == 1) return held;
        Matrix4f bread = blend(start.bread(), held.bread(), u);
        Matrix4f arm = blend(start.arm(), held.arm(), u);
        Vector3f grip = new Vector3f(-handSign * (slim ? 0.5f : 1.0f) / 16f, 0.53125f, 0);
        // The palm grip point is expressed in each frame's bread space. Interpolating there and
        // mapping back through the blended bread keeps the palm at the same spot on the bread
        // instead of letting it slide as the two blends diverge.
        Vector3f localA = new Matrix4f(start.bread()).invert().transformPosition(start.arm().transformPosition(new Vector3f(grip)));
        Vector3f localB = new Matrix4f(held.bread()).invert().transformPosition(held.arm().transformPosition(new Vector3f(grip)));
        Vector3f world = bread.transformPosition(localA.lerp(localB, u));
        return new Frame(shift(arm, world.sub(arm.transformPosition(grip))), bread);
    }

    public static Frame intro(Matrix4f arm, Matrix4f bread, Matrix4f eatArm, Matrix4f eatBread, double age) {
        if (age <= -INTRO_TICKS) return new Frame(new Matrix4f(arm), new Matrix4f(bread));
        if (age >= 0) return new Frame(new Matrix4f(eatArm), new Matrix4f(eatBread));
        Vector3f origin = bread.transformPosition(new Vector3f(CENTRE));
        Vector3f lead = new Vector3f(origin).add(0, 0.11f, 0);
        Vector3f catchPoint = eatBread.transformPosition(new Vector3f(CENTRE)).add(0, -0.025f, 0);
        // Launch and landing velocities: average flight velocity plus or minus
        // the vertical slope of the arc at its ends.
        Vector3f catchVelocity = new Vector3f(catchPoint).sub(lead).div(CATCH - RELEASE).add(0, 0.10666667f, 0);
        // The ±0.10667 is the arc's end slope. FLIGHT_HEIGHT*u*(1-u) rises 0.8 per unit of u, and
        // dividing by the 7.5-tick flight gives 0.8/7.5 per tick.
        Vector3f returnVelocity = new Vector3f(catchPoint).sub(lead).div(CATCH - RELEASE).add(0, -0.10666667f, 0);
        if (age <= RELEASE) {
            Vector3f localHand;
            // Ages -20 to -18 dip the hand 0.025 down. Ages -18 to -15.5 lift it to +0.11,
            // starting at rest and ending at catchVelocity, so bread CENTRE reaches lead exactly
            // at release.
            if (age <= RELEASE - 2.5) {
                float u = smooth((age + INTRO_TICKS) / 2.0);
                localHand = new Vector3f(0, -0.025f * u, 0);
            } else {
                localHand = hermite(new Vector3f(0, -0.025f, 0), new Vector3f(0, 0.11f, 0), new Vector3f(),
                        catchVelocity, (float) ((age + 18.0) / 2.5), 2.5f);
            }
            return new Frame(shift(arm, localHand), shift(bread, localHand));
        }
        if (age < CATCH) {
            float u = (float) ((age - RELEASE) / (CATCH - RELEASE));
            // The bread centre follows the straight line from lead to catchPoint plus an arc that
            // peaks 0.2 above it at u = 0.5.
            Vector3f flight = new Vector3f(lead).lerp(catchPoint, u).add(0, FLIGHT_HEIGHT * u * (1 - u), 0);
            Matrix4f baguette = blend(bread, eatBread, smooth(u));
            // Rotation and scale come from blend. The whole matrix is then moved so that its
            // CENTRE sits on the flight point.
            baguette = shift(baguette, flight.sub(baguette.transformPosition(new Vector3f(CENTRE))));
            Matrix4f hand = blend(shift(arm, new Vector3f(0, 0.11f, 0)), shift(eatArm, new Vector3f(0, -0.025f, 0)), smooth(u));
            // The hand follows the launch velocity out and the landing velocity in.
            hand = shift(hand, new Vector3f(catchVelocity).mul((CATCH - RELEASE) * u * (1 - u) * (1 - u)));
            hand = shift(hand, new Vector3f(returnVelocity).mul((CATCH - RELEASE) * (u * u * u - u * u)));
            // The grip bulge 16u^2(1-u)^2 is 0 at both ends and 1 at mid-flight. It pulls the hand
            // 0.16 down and 0.12 toward the catch side.
            float grip = 16f * u * u * (1 - u) * (1 - u);
            hand = shift(hand, new Vector3f(0.12f * Math.signum(catchPoint.x), -0.16f, 0.025f).mul(grip));
            return new Frame(hand, baguette);
        }
        // After the catch the hand dips and then settles back into the eating pose.
        float settle = (float) (age - CATCH);
        // The first 1.3 ticks carry returnVelocity into a dip to -0.075. The next 6.7 ticks lift
        // the hand back to 0, finishing at age 0, where intro switches to the eating matrices
        // unshifted.
        Vector3f localHand = settle < 1.3f ? hermite(new Vector3f(0, -0.025f, 0), new Vector3f(0, -0.075f, 0), returnVelocity, new Vector3f(), settle / 1.3f, 1.3f)
                : new Vector3f(0, -0.075f * (1f - smooth((settle - 1.3f) / 6.7f)), 0);
        return new Frame(shift(eatArm, localHand), shift(eatBread, localHand));
    }

    public static Matrix4f blend(Matrix4f a, Matrix4f b, float u) {
        if (u <= 0) return new Matrix4f(a);
        if (u >= 1) return new Matrix4f(b);
        Vector3f translation = a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), u);
        Vector3f scale = a.getScale(new Vector3f()).lerp(b.getScale(new Vector3f()), u);
        Quaternionf rotation = a.getUnnormalizedRotation(new Quaternionf())
                .slerp(b.getUnnormalizedRotation(new Quaternionf()), u);
        // Translation and scale are lerped and rotation is slerped, so turning follows the arc
        // rather than mixing matrix entries.
        return new Matrix4f().translationRotateScale(translation, rotation, scale);
    }

    public static Matrix4f shift(Matrix4f matrix, Vector3f offset) {
        // Pre-multiplies a translation, so the offset moves the matrix's output in its outer space
        // rather than along its local axes.
        return new Matrix4f().translation(offset).mul(matrix);
    }

    /**
     * Tangents are scaled by duration, so m0 and m1 act as per-tick velocities while u runs from 0
     * to 1.
     */
    private static Vector3f hermite(Vector3f p0, Vector3f p1, Vector3f m0, Vector3f m1, float u, float duration) {
        return new Vector3f(p0).mul(2 * u * u * u - 3 * u * u + 1)
                .fma(-2 * u * u * u + 3 * u * u, p1)
                .fma((u * u * u - 2 * u * u + u) * duration, m0)
                .fma((u * u * u - u * u) * duration, m1);
    }

    public static float smooth(double u) {
        u = Math.max(0, Math.min(1, u));
        return (float) (u * u * u * (u * (u * 6 - 15) + 10));
    }

    private UprightBaguetteMotion() {}
}
