/*
 * Smooths the rig frame across action changes. It stores how far the last frame's palm,
 * loaf-to-palm offset and both rotations sit from the new frame, then fades those offsets out over
 * six ticks with a smoothstep weight. Actions that PresentationMotion owns, first calls, backward
 * time and gaps above 5 ticks all snap to the current frame instead.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Blends both the moving loaf and the tracked hand palm across action changes. */
public final class BaguetteRigTransition {
    private BottleRig.Frame last;
    private BottleMotion.Action action;
    private double previous;
    private double start;
    private double span;
    private Vector3f palmOffset = new Vector3f();
    private Vector3f flightOffset = new Vector3f();
    private Quaternionf breadOffset = new Quaternionf();
    private Quaternionf handOffset = new Quaternionf();

    public BottleRig.Frame sample(BottleRig.Frame current, BottleMotion.Action next, double time, float scale) {
        if (PresentationMotion.owns(next)) {
            last = null;
            palmOffset.zero();
            flightOffset.zero();
            breadOffset.identity();
            handOffset.identity();
        }
        if (last == null || time < previous || time - previous > 5.0) {
            last = current;
            action = next;
            previous = time;
            start = time - 8.0;
            span = 6.0;
            return current;
        }
        if (next != action) {
            // Offsets are old minus new, and rotations are old times the inverse of new, so a
            // weight of 1 reproduces the last frame.
            palmOffset.set(BaguetteMotion.palm(last.hand())).sub(BaguetteMotion.palm(current.hand()));
            flightOffset.set(flight(last, scale)).sub(flight(current, scale));
            breadOffset.set(last.bottle().rotation()).mul(new Quaternionf(current.bottle().rotation()).conjugate());
            handOffset.set(last.hand().rotation()).mul(new Quaternionf(current.hand().rotation()).conjugate());
            start = time;
            span = 6.0;
            action = next;
        }

        float u = (float) Math.max(0.0, Math.min(1.0, (time - start) / span));
        // Weight falls from 1 to 0, and at 0 the origin below reduces to the current loaf
        // position.
        float weight = 1.0f - u * u * (3.0f - 2.0f * u);
        Vector3f palm = BaguetteMotion.palm(current.hand()).add(new Vector3f(palmOffset).mul(weight));
        Quaternionf bread = new Quaternionf().slerp(breadOffset, weight).mul(current.bottle().rotation());
        Quaternionf hand = new Quaternionf().slerp(handOffset, weight).mul(current.hand().rotation());
        // Rebuilds the loaf origin from the blended palm and loaf-to-palm offset, so the loaf
        // stays tied to the hand while blending.
        Vector3f origin = new Vector3f(palm).add(flight(current, scale))
                .add(new Vector3f(flightOffset).mul(weight)).sub(bread.transform(new Vector3f(0, BaguetteMotion.GRIP_Y * scale, 0)));
        BottleRig.Transform bottle = new BottleRig.Transform(origin, bread);
        BottleRig.Transform grip = BaguetteMotion.grippingHand(palm, hand);
        last = new BottleRig.Frame(bottle, grip, grip, bottle, 0);
        previous = time;
        return last;
    }

    private static Vector3f flight(BottleRig.Frame frame, float scale) {
        // Gives the vector from the palm to the loaf's grip point, which is zero when grippingHand
        // placed the palm on that point and non-zero while a piece is tossed.
        return frame.bottle().rotation().transform(new Vector3f(0, BaguetteMotion.GRIP_Y * scale, 0))
                .add(frame.bottle().position()).sub(BaguetteMotion.palm(frame.hand()));
    }

    public void reset() {
        // The next sample then snaps to its frame.
        last = null;
    }
}
