/*
 * Drives the held loaf and the gripping hand through one keyframed gesture. keys ignores the
 * action, so every action samples the inspect table. sample interpolates that table with monotone
 * cubic Hermite curves. rig then offsets the palm by the sampled x, y and z (x mirrored by side)
 * and aims the hand from a fixed point toward the palm before applying yaw. Finally it keeps the
 * loaf's rest orientation relative to the hand and sets the loaf so its grip point sits at the
 * palm.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BaguetteGestures {

    /**
     * Each row holds time, x, y, z and yaw in degrees. The first and last rows are all zero, so
     * the gesture leaves rest at tick 0 and returns to it at tick 80.
     */
    private static final double[][] INSPECT = {
            {0,0,0,0,0}, {5,0.015,-0.025,-0.025,-2}, {13,-0.18,0.105,-0.100,-14},
            {22,-0.19,0.112,-0.100,-12}, {36,-0.13,0.085,-0.120,22},
            {43,-0.12,0.080,-0.120,26}, {51,-0.16,0.125,-0.170,15},
            {56,-0.17,0.110,-0.170,11}, {62,-0.105,0.035,-0.105,-4},
            {66,-0.075,0.070,-0.090,-6}, {73,0.015,-0.016,-0.010,1},
            {80,0,0,0,0},
    };

    /** Only the inspect gesture is keyframed for the loaf. */
    public static boolean owns(BottleMotion.Action action) {
        return action == BottleMotion.Action.INSPECT;
    }

    /** Keyframes as time, x, y, z and yaw; every action uses the inspect set. */
    private static double[][] keys(BottleMotion.Action action) {
        return INSPECT;
    }

    /**
     * This is the time of the last key, 80 for the inspect table.
     */
    public static double length(BottleMotion.Action action) {
        double[][] k = keys(action);
        return k[k.length - 1][0];
    }

    /** Cubic Hermite interpolation with harmonic-mean tangents, so no segment overshoots its keys. */
    private static double[] sample(BottleMotion.Action action, double age) {
        double[][] keys = keys(action);
        final int last = keys.length - 1;
        // Outside the key range the stored row itself is returned, with the key time rather than
        // age in slot 0; rig reads only slots 1 to 4.
        if (age <= 0) return keys[0];
        if (age >= keys[last][0]) return keys[last];
        int i = 0;
        while (age > keys[i + 1][0]) i++;
        double dt = keys[i + 1][0] - keys[i][0];
        double u = (age - keys[i][0]) / dt, u2 = u * u, u3 = u2 * u;
        double[] result = new double[keys[0].length];
        result[0] = age;
        for (int axis = 1; axis < result.length; axis++) {
            double a = keys[i][axis], b = keys[i + 1][axis];
            double before = tangent(keys, i, axis), after = tangent(keys, i + 1, axis);
            // This applies the Hermite basis: 3u² − 2u³ weights the change between keys, and the
            // slope tangents are scaled by dt into segment units.
            result[axis] = a + (b - a) * u2 * (3 - 2 * u)
                    + dt * (before * (u3 - 2 * u2 + u) + after * (u3 - u2));
        }
        return result;
    }

    private static double tangent(double[][] keys, int i, int axis) {
        // The end keys get zero slope, so the motion starts and stops at rest speed.
        if (i == 0 || i == keys.length - 1) return 0;
        double left = (keys[i][axis] - keys[i - 1][axis]) / (keys[i][0] - keys[i - 1][0]);
        double right = (keys[i + 1][axis] - keys[i][axis]) / (keys[i + 1][0] - keys[i][0]);
        // Slopes of opposite sign give a flat tangent. Otherwise the harmonic mean is used, for
        // example slopes 1 and 3 give 2·3/4 = 1.5.
        return left * right <= 0 ? 0 : 2 * left * right / (left + right);
    }

    public static BottleRig.Frame rig(DrinkProfile profile, BottleMotion.Action action, double age, int side, BottleRig.Frame rest) {
        double[] key = sample(action, age);
        Vector3f palm = BaguetteMotion.palm(rest.hand()).add((float) (side * key[1]), (float) key[2], (float) key[3]);
        Vector3f axis = new Vector3f(palm).sub(side * 0.78f, -0.9f, -0.1f).normalize();
        Quaternionf hand = new Quaternionf(rest.hand().rotation());
        // rotationTo swings the hand's current up axis onto the aim axis, and the sampled yaw is
        // then applied about local Y, mirrored by side.
        hand = new Quaternionf().rotationTo(hand.transform(new Vector3f(0, 1, 0)), axis).mul(hand)
                .rotateY((float) Math.toRadians(side * key[4]));
        // The product hand × rest_hand⁻¹ × rest_bottle keeps the loaf's offset from the hand the
        // same as at rest.
        Quaternionf bread = new Quaternionf(hand)
                .mul(new Quaternionf(rest.hand().rotation()).conjugate()).mul(rest.bottle().rotation());
        // The origin is moved back from the palm along the loaf's up axis by GRIP_Y scaled by
        // renderScale, so the grip point lands at the palm.
        Vector3f origin = new Vector3f(palm).sub(bread.transform(new Vector3f(0, BaguetteMotion.GRIP_Y * profile.renderScale(), 0)));
        BottleRig.Transform item = new BottleRig.Transform(origin, bread);
        BottleRig.Transform arm = BaguetteMotion.grippingHand(palm, hand);
        return new BottleRig.Frame(item, arm, arm, item, 0);
    }

    private BaguetteGestures() {}
}
