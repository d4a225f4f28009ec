/*
 * Builds the bottle poses for drawing and stowing, and converts a pose into a full rig frame.
 * `sample` turns elapsed ticks into progress and reads keyframed Hermite curves or
 * `BottleMotion.smooth` for the hide, wrist and hump amounts. `aroundGrip` then turns those
 * amounts into a pose rotated about the hand. `rig` solves the idle hold once and moves the
 * bottle, hand, helper and cork rigidly so the bottle lands where the pose puts it. Both use the
 * same mapping between pose and rig space: scale by .75 and lift by .30 times the render scale.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PresentationMotion {
    /**
     * Keyframe times, values and slopes for `curve`; the lift drops from 1 to 0, undershoots
     * slightly to -.015 at .52, then settles.
     */
    private static final double[] LIFT_TIME = {0, .14, .32, .52, 1};
    private static final double[] LIFT = {1, .68, .10, -.015, 0};
    private static final double[] LIFT_SPEED = {0, -3.4, -1.4, 0, 0};
    /**
     * The wrist curve lags the lift: it falls slower early and undershoots later, at .72.
     */
    private static final double[] WRIST_TIME = {0, .18, .45, .72, 1};
    private static final double[] WRIST = {1, .82, .20, -.035, 0};
    private static final double[] WRIST_SPEED = {0, -1.7, -1.8, 0, 0};

    public static boolean owns(BottleMotion.Action action) {
        return action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW;
    }

    private static double progress(BottleMotion.Action action, double t, DrinkProfile profile) {
        // Tick count for a full draw or stow: DRAW takes 16 ticks for food and 19 otherwise, STOW
        // takes 14 and 20.
        double end = action == BottleMotion.Action.DRAW ? profile.food() ? 16 : 19 : profile.food() ? 14 : 20;
        return Math.max(0, Math.min(1, t / end));
    }

    public static double hidden(BottleMotion.Action action, double t, DrinkProfile profile) {
        double progress = progress(action, t, profile);
        // 1 means fully hidden. STOW eases from 0 up to 1, while DRAW follows the lift curve from
        // 1 down to 0.
        return action == BottleMotion.Action.STOW ? BottleMotion.smooth(progress) : curve(progress, LIFT_TIME, LIFT, LIFT_SPEED);
    }

    public static BottleMotion.Pose sample(DrinkProfile profile, BottleMotion.Action action, double t, int holdTicks) {
        BottleMotion.Pose idle = DrinkMotion.sample(profile, BottleMotion.Action.IDLE, 0, holdTicks, true);
        double progress = progress(action, t, profile);
        // At the resting ends (a finished draw or an unstarted stow) the idle pose is returned as
        // it is, with no rig solve.
        if (action == BottleMotion.Action.DRAW && progress == 1 || action == BottleMotion.Action.STOW && progress == 0) return idle;
        double hide = hidden(action, t, profile);
        double angle = action == BottleMotion.Action.DRAW
            ? curve(progress, WRIST_TIME, WRIST, WRIST_SPEED) : BottleMotion.smooth(Math.min(1, progress * 1.3));
        double hump = action == BottleMotion.Action.DRAW
            ? BottleMotion.smooth(progress / .20) * (1 - BottleMotion.smooth((progress - .20) / .55)) : 0;
        return aroundGrip(profile, idle, .065 * hide + .035 * hump, -1.12 * hide,
            .090 * hide - .018 * hump, 26 * angle, 38 * angle, holdTicks);
    }

    /**
     * Piecewise cubic Hermite interpolation. Slopes are per unit of t, so they are scaled by each
     * segment's span. Example on LIFT at t=.07: span .14, u=.5, giving .5*1 + .5*.68 +
     * (-.125)*.14*(-3.4) ≈ .90.
     */
    private static double curve(double t, double[] times, double[] values, double[] speeds) {
        if (t <= 0) return values[0];
        for (int index = 1; index < times.length; index++) {
            if (t < times[index]) {
                double span = times[index] - times[index - 1];
                double u = (t - times[index - 1]) / span;
                double s = u * u, c = s * u;
                return (2 * c - 3 * s + 1) * values[index - 1]
                    + (c - 2 * s + u) * span * speeds[index - 1]
                    + (-2 * c + 3 * s) * values[index]
                    + (c - s) * span * speeds[index];
            }
        }
        // Reached when t is at or past the last key time.
        return values[values.length - 1];
    }

    public static BottleMotion.Pose aroundGrip(DrinkProfile profile, BottleMotion.Pose base,
                                               double translateX, double translateY, double translateZ,
                                               double pitch, double roll, int holdTicks) {
        // Zero offsets return `base` itself, skipping the rig solve.
        if (translateX == 0 && translateY == 0 && translateZ == 0 && pitch == 0 && roll == 0) return base;
        BottleRig.Frame reference = BottleRig.solve(base, BottleMotion.Action.IDLE, 0, holdTicks, 1, false, profile);
        BottleMotion.Pose rotated = base.offset(0, 0, 0, pitch, roll);
        // The rotation delta from the reference bottle orientation to the rotated one; the
        // conjugate inverts a unit quaternion.
        Quaternionf correction = BottleRig.rotation(rotated, 1)
            .mul(new Quaternionf(reference.bottle().rotation()).conjugate());
        Vector3f pivot = reference.hand().position();
        // Swings the bottle around the hand position, so the grip stays put while the bottle
        // tilts.
        Vector3f position = correction.transform(new Vector3f(reference.bottle().position()).sub(pivot))
            .add(pivot).add((float) translateX, (float) translateY, (float) translateZ);
        // Inverse of the pose-to-rig mapping used in `rig`, with the x mirror left out because the
        // solve uses side 1.
        return new BottleMotion.Pose(position.x / .75, (position.y - .30 * profile.renderScale()) / .75,
            position.z / .75, rotated.pitch(), rotated.yaw(), rotated.roll(), base.fill());
    }

    public static BottleRig.Frame rig(BottleMotion.Pose motion, int holdTicks, int side, boolean equipmentHeld,
                                      DrinkProfile profile) {
        BottleMotion.Pose idle = DrinkMotion.sample(profile, BottleMotion.Action.IDLE, 0, holdTicks, true);
        BottleRig.Frame hold = BottleRig.solve(idle, BottleMotion.Action.IDLE, 0, holdTicks, side, equipmentHeld, profile);
        Quaternionf rotation = BottleRig.rotation(motion, side)
            .mul(new Quaternionf(hold.bottle().rotation()).conjugate());
        // Pose-space position mapped into rig space, with x mirrored by `side`.
        Vector3f target = new Vector3f((float) (side * motion.x() * .75), (float) (motion.y() * .75 + .30 * profile.renderScale()),
            (float) (motion.z() * .75));
        // The four parts move together as one rigid body pivoting on the hold bottle position, so
        // they keep their relative placement.
        return new BottleRig.Frame(move(hold.bottle(), hold.bottle().position(), target, rotation),
            move(hold.hand(), hold.bottle().position(), target, rotation),
            move(hold.helper(), hold.bottle().position(), target, rotation),
            move(hold.cork(), hold.bottle().position(), target, rotation), 0);
    }

    private static BottleRig.Transform move(BottleRig.Transform item, Vector3f pivot, Vector3f target,
                                            Quaternionf rotation) {
        // Rotates the item's offset from the pivot, places it at the target, and prepends the
        // rotation to its own.
        return new BottleRig.Transform(rotation.transform(new Vector3f(item.position()).sub(pivot)).add(target),
            new Quaternionf(rotation).mul(item.rotation()));
    }

    private PresentationMotion() {}
}
