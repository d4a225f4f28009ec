/*
 * Poses the chocolate prop and the second hand during inspection. prop lifts the piece from its
 * seated spot on the main rig, turns it toward view and arcs it to a fixed point. helper fits the
 * opposite hand's palm to the prop's side. rig chains both, steers the hand in and out from a rest
 * point along reach, and keeps the main bottle and hand, with the prop in the cork slot. Every
 * window is keyed to the raw tick.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Helper-hand prop pose used while inspecting chocolate. */
final class ChocolateInspection {
    private ChocolateInspection() {}
    static BottleMotion.Pose cup(double t) {
        return PopsicleMotion.inspect(t);
    }

    static double assistance(double t) {
        return PopsicleMotion.inspectAssistance(t);
    }

    static double lock(double t) {
        return PopsicleMotion.inspectLock(t);
    }

    private static double smooth(double v) {
        return BottleMotion.smooth(v);
    }

    private static float rad(double d) {
        return (float) Math.toRadians(d);
    }

    /**
     * lift opens as (t-18)/8 rises and closes as (t-62)/8 rises; show uses 26 and 50 over 12
     * ticks, so the reveal starts after the lift.
     */
    private static double lift(double t) {
        return smooth((t - 18) / 8) * (1 - smooth((t - 62) / 8));
    }

    private static double show(double t) {
        return smooth((t - 26) / 12) * (1 - smooth((t - 50) / 12));
    }

    private static BottleRig.Transform prop(DrinkProfile p, double t,
            int effectiveSign, BottleRig.Frame mainRig) {
        var rest = ServingAnimations.seated(p, mainRig);
        // Only the mirrored side slides its rest point up to 0.12 in x, while (t-8)/10 has risen
        // and (t-72)/12 has not.
        if (effectiveSign < 0) {
            float round = (float) (smooth((t - 8) / 10) * (1 - smooth((t - 72) / 12)));
            rest = new BottleRig.Transform(new Vector3f(rest.position()).add(
                    0.12F * round, 0.006F * round, 0), rest.rotation());
        }
        float raise = (float) lift(t), reveal = (float) show(t);
        double turn = smooth((t - 38) / 7) * (1 - smooth((t - 45) / 7));
        var target = new Quaternionf()
                .rotationZ(rad(effectiveSign * 48))
                .rotateY(rad(effectiveSign * (155 + 8 * turn))).rotateX(rad(65));
        var facing = new Quaternionf(rest.rotation()).slerp(target, reveal);
        var grip = gripPoint(p, effectiveSign);
        var contact = rest.rotation().transform(new Vector3f(grip)).add(rest.position())
                .add(0, 0.13F * raise, 0.06F * raise);
        var placed = new Vector3f(-effectiveSign * 0.30F, -0.18F, -0.64F);
        // The 4r(1-r) terms bow the path: at reveal 0.5 it swings -sign*0.12 in x and 0.09 up, and
        // the bow vanishes at both ends.
        contact.lerp(placed, reveal).add(-effectiveSign * 0.12F * 4 * reveal * (1 - reveal),
                0.36F * reveal * (1 - reveal), 0);
        // Subtracting the rotated grip point puts the grip, not the prop's origin, on contact.
        return new BottleRig.Transform(contact.sub(facing.transform(grip)), facing);
    }

    /** Grip point on the prop; the mirrored side uses the opposite edge. */
    static Vector3f gripPoint(DrinkProfile p, int effectiveSign) {
        if (effectiveSign > 0) return ServingAnimations.gripPoint(p);
        // separation grows as renderScale falls: 0.195 at scale 1, 0.37 at scale 0.5.
        float separation = 0.175F / p.renderScale() + 0.02F;
        return new Vector3f(-4.543277F - 0.55F * separation,
                -1F - 0.83516467F * separation, 0.2961F)
                .mul(p.renderScale() / 16F);
    }

    private static BottleRig.Transform helper(DrinkProfile p, BottleRig.Transform prop,
            int effectiveSign, double show) {
        var arm = new ArmMotion.Pose(24 + 11 * show, -5 + 4 * show, 0);
        var rotation = BottleRig.armRotation(arm, -effectiveSign, false);
        var normal = rotation.transform(new Vector3f(0, 1, 0));
        // Turn the palm's up axis onto the prop's side plane.
        var side = prop.rotation().transform(
                new Vector3f(-effectiveSign * 0.45F, 0.89302856F, 0));
        var aligned = new Quaternionf().rotationTo(normal, side).mul(rotation);
        var hand = effectiveSign > 0 ? new Vector3f(6.067739F, -1, 2.395227F)
                : new Vector3f(-4.543277F, -1, 0.296101F);
        var position = prop.rotation().transform(hand.mul(p.renderScale() / 16F))
                .add(prop.position());
        // side has unit length (0.45² + 0.893² = 1), so the inset is a true distance along it.
        float inset = 0.028437499F;
        position.fma(inset, side);
        position.add(aligned.transform(new Vector3f(-effectiveSign * 0.025F, 0, 0)));
        return new BottleRig.Transform(position, aligned);
    }

    static BottleRig.Frame rig(DrinkProfile p, double raw, int effectiveSign,
            boolean slim, BottleRig.Frame mainRig) {
        var prop = prop(p, raw, effectiveSign, mainRig);
        var gripped = helper(p, prop, effectiveSign, show(raw));
        var rest = new Vector3f(-effectiveSign * 0.72F, -0.95F, -0.9F);
        double enter = BottleMotion.ease((raw - 8) / 10),
                exit = BottleMotion.ease((raw - 72) / 12);
        var helperPos = reach(rest, gripped, effectiveSign, enter);
        // During exit the hand aims at the grip on the prop as posed at tick 72 with show 0, and
        // goes back toward rest as exit climbs to 1.
        if (exit > 0)
            helperPos = reach(rest, helper(p, prop(p, 72, effectiveSign, mainRig),
                    effectiveSign, 0), effectiveSign, 1 - exit);
        // Blends from a neutral arm to the grip by enter*(1-exit), so the hand is neutral before
        // entry and after exit.
        var helperRot = BottleRig.armRotation(new ArmMotion.Pose(25, 0, 0),
                -effectiveSign, false).slerp(gripped.rotation(),
                (float) (enter * (1 - exit)));
        return new BottleRig.Frame(mainRig.bottle(), mainRig.hand(),
                new BottleRig.Transform(helperPos, helperRot), prop,
                assistance(raw));
    }

    private static Vector3f reach(Vector3f a, BottleRig.Transform b, int effectiveSign,
            double v) {
        float u = (float) v, iu = 1 - u;
        var start = a;
        var end = b.position();
        // Control point below the contact, so the hand arrives along the palm's axis.
        var guide = b.rotation().transform(new Vector3f(0, -0.24F, 0)).add(end);
        // Bernstein weights: the first control point sits 0.22 above rest, the second 0.24 along
        // the hand's down axis from the end, and v of 0 and 1 return start and end exactly.
        return new Vector3f(start).mul(iu * iu * iu)
                .fma(3 * iu * iu * u, new Vector3f(start).add(
                        -effectiveSign * 0.08F, 0.22F, 0.15F))
                .fma(3 * iu * u * u, guide).fma(u * u * u, end);
    }
}
