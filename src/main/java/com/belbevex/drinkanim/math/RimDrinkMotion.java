/*
 * Drives a beverage's drinking pose so the container's rim meets a fixed contact point in front of
 * the view. Before the profile's start tick it uses the legacy drink sample. Up to tick 48 it
 * blends toward the sipping pose, during the sip it tilts from a start pitch to an end pitch, and
 * afterwards it hands off to `DrinkFinishMotion`. The sipping pose is solved backwards: `rimLocal`
 * gives the rim point in model space, and the grip position is whatever places that rotated point
 * at the contact target. The contact depth comes from the container's bounds and is cached per
 * profile id. `contactWeight` and `mirrorCorrection` let other code fade and mirror the rim
 * alignment with the same timing.
 */
package com.belbevex.drinkanim.math;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RimDrinkMotion {
    public static final float CLEARANCE = .12f;

    /**
     * Base yaw and roll of the sipping pose; support shifts yaw toward 180 and fades the roll out.
     */
    private static final double YAW = 168, ROLL = -3;
    /**
     * Contact depth per profile id, computed once on first use; the concurrent map allows lookups
     * from several threads.
     */
    private static final ConcurrentHashMap<String, Float> DEPTHS = new ConcurrentHashMap<>();

    public static boolean beverage(DrinkProfile profile) {
        return !profile.food() && !profile.jam();
    }

    public static boolean owns(DrinkProfile profile) {
        return beverage(profile) && !BrassHeartMotion.owns(profile);
    }

    /**
     * Tick at which the rim motion takes over from the legacy drink: 25 for pineapple servings, 39
     * for other servings, 0 for cups and 35 otherwise.
     */
    static double begin(DrinkProfile profile) {
        return ServingAnimations.owns(profile) ? ServingAnimations.pineapple(profile) ? 25 : 39
            : profile.cup() ? 0 : 35;
    }

    /**
     * Fades in from `begin` to tick 48 and fades out over the 12 ticks after the sip ends. Example
     * for a cup at tick 24: `smooth`(24/48) times the return factor. The largest `begin` is 39, so
     * the divisor is at least 9.
     */
    public static double contactWeight(DrinkProfile profile, double runtimeTime, int holdTicks) {
        double sipEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(holdTicks);
        double returning = 1 - BottleMotion.smooth((runtimeTime - sipEnd) / 12);
        return BottleMotion.smooth((runtimeTime - begin(profile)) / (48 - begin(profile))) * returning;
    }

    /**
     * The sip tilts from this pitch to `endPitch`: cups 36 to 60, cans 52 to 78, other containers
     * 68 to 86.
     */
    private static double startPitch(DrinkProfile profile) {
        return profile.cup() ? 36 : profile.can() ? 52 : 68;
    }

    private static double endPitch(DrinkProfile profile) {
        return profile.cup() ? 60 : profile.can() ? 78 : 86;
    }

    private static boolean supported(DrinkProfile profile) {
        return ContainerAnimations.family(profile) == ContainerAnimations.Family.BRANDY
            || LargeBottleHold.owns(profile);
    }

    /**
     * Used only by `contactDepth`. `rimLocal` and the sipping pose start from the fixed `YAW`
     * instead.
     */
    private static double yaw(DrinkProfile profile) {
        return supported(profile) ? 180 : YAW;
    }

    /**
     * Rim point in model units, measured from the model origin at (8, 4.8, 8) pixels and scaled by
     * render scale over 16.
     */
    public static Vector3f rimLocal(DrinkProfile profile, int side) {
        float scale = profile.renderScale() / 16f;
        if (profile.cup()) {
            // The liquid region reaching highest is taken as the cup's top. An empty liquid list
            // throws.
            DrinkProfile.Region top = profile.liquid().stream().max(Comparator.comparingDouble(item -> item.max()[1])).orElseThrow();
            float radius = (float) Math.min(top.max()[0] - top.min()[0], top.max()[2] - top.min()[2]) * 8 + .3f;
            // The cup's rim sits on its edge, so the radial point is turned by the mirrored base
            // yaw.
            return new Quaternionf().rotationY((float) Math.toRadians(-side * YAW))
                .transform(new Vector3f(0, (profile.mouthY() - 4.8f) * scale, radius * scale));
        }
        if (profile.can()) {
            DrinkProfile.CanLid lid = profile.canLid();
            float[] hole = lid.hole();
            float[] pivot = lid.origin();
            // Centre of the lid's hole rectangle, taken relative to the lid origin, then turned by
            // the lid's yaw.
            Vector3f rimVector = new Vector3f((hole[0] + hole[2]) * .5f - pivot[0], 0, (hole[1] + hole[3]) * .5f - pivot[2]);
            new Quaternionf().rotationY((float) Math.toRadians(lid.yaw())).transform(rimVector);
            return rimVector.add(pivot[0] - 8, profile.mouthY() - 4.8f, pivot[2] - 8).mul(scale);
        }
        return new Vector3f(profile.capPivot()[0] - 8, profile.mouthY() - 4.8f, profile.capPivot()[2] - 8).mul(scale);
    }

    private static Vector3f heightCorrection(DrinkProfile profile, BottleMotion.Pose pose, double runtimeTime,
                                            int holdTicks) {
        // Orange and cups get no height correction.
        if (profile == DrinkCatalog.ORANGE || profile.cup()) return new Vector3f();
        // Ramps in over ticks 35 to 48 and out over the 12 ticks after the sip.
        float weight = (float) (BottleMotion.smooth((runtimeTime - 35) / 13)
            * (1 - BottleMotion.smooth((runtimeTime - 48 - BottleMotion.sipTicks(holdTicks)) / 12)));
        // The vertical shift depends on the profile's mouth height and is rotated into the
        // bottle's tilted frame.
        float deltaY = .5385157f - (profile.mouthY() / 16f - .3f) * profile.renderScale();
        return BottleRig.rotation(pose, 1).transform(new Vector3f(0, deltaY * weight, 0));
    }

    public static Vector3f mirrorCorrection(DrinkProfile profile, BottleMotion.Pose pose, int side,
                                            double runtimeTime, int holdTicks) {
        // The right hand is the reference, so it needs no correction.
        if (side == 1) return new Vector3f();
        // Mirrors the right-hand rim position across x and returns the gap to where the left-hand
        // rim actually lands, scaled by `contactWeight`.
        Vector3f right = BottleRig.rotation(pose, 1).transform(rimLocal(profile, 1));
        right.x = -right.x;
        Vector3f actual = BottleRig.rotation(pose, side).transform(rimLocal(profile, side));
        return right.sub(actual).mul((float) contactWeight(profile, runtimeTime, holdTicks));
    }

    private static BottleMotion.Pose sipping(DrinkProfile profile, double push, double swallow,
                                             double runtimeTime, int holdTicks) {
        double stress = BottleMotion.smooth(push);
        // Large bottles gain support from tick 42 over 6 ticks. Other supported containers have
        // full support, and the rest have none.
        double support = LargeBottleHold.owns(profile)
            ? BottleMotion.smooth((runtimeTime - 42) / 6) : supported(profile) ? 1 : 0;
        // Tilts with the eased push and gets a small swallow bob. Fill drops from .80 to .025.
        BottleMotion.Pose angled = new BottleMotion.Pose(0, 0, 0,
            startPitch(profile) + (endPitch(profile) - startPitch(profile)) * stress + .25 * swallow,
            YAW + 12 * support, ROLL * (1 - support), .80 - .775 * stress);
        float depth = DEPTHS.computeIfAbsent(profile.id(), ignored -> contactDepth(profile));
        // Solves for the grip: starts from the contact target, removes the rotated rim offset, the
        // height correction and the view offset, and leaves the position that puts the rim on the
        // target.
        Vector3f grip = new Vector3f((float) (.035 * (1 - support)), -.30f, depth)
            .sub(BottleRig.rotation(angled, 1).transform(rimLocal(profile, 1)))
            .sub(heightCorrection(profile, angled, runtimeTime, holdTicks)).sub(0, BottleRig.VIEW_Y, BottleRig.VIEW_Z);
        // Same rig-to-pose mapping as in `PresentationMotion.aroundGrip`.
        return new BottleMotion.Pose(grip.x / .75, (grip.y - .30 * profile.renderScale()) / .75,
            grip.z / .75, angled.pitch(), angled.yaw(), angled.roll(), angled.fill());
    }

    /**
     * Checks all 8 box corners on both sides, relative to the rim, to find how far the container
     * reaches toward the face across the whole tilt range.
     */
    private static float contactDepth(DrinkProfile profile) {
        float depth = 0;
        float scale = profile.renderScale() / 16f;
        float[] min = profile.boundsMin();
        float[] max = profile.boundsMax();
        for (int side : new int[]{-1, 1})
            for (float x : new float[]{min[0], max[0]})
                for (float y : new float[]{min[1], max[1]})
                    for (float z : new float[]{min[2], max[2]}) {
                        Vector3f vertex = new Vector3f((x - 8) * scale, (y - 4.8f) * scale, (z - 8) * scale)
                            .sub(rimLocal(profile, side));
                        new Quaternionf().rotationY((float) Math.toRadians(side * yaw(profile))).transform(vertex);
                        // The range is widened by one degree at each end. The extent is read as
                        // the projection at both extremes, plus the corner's full distance when
                        // its own angle falls inside the range.
                        double angle0 = Math.toRadians(startPitch(profile) - 1);
                        double angle1 = Math.toRadians(endPitch(profile) + 1);
                        depth = Math.max(depth, (float) Math.max(vertex.y * Math.sin(angle0) + vertex.z * Math.cos(angle0),
                            vertex.y * Math.sin(angle1) + vertex.z * Math.cos(angle1)));
                        double angle = Math.atan2(vertex.y, vertex.z);
                        if (angle >= angle0 && angle <= angle1) depth = Math.max(depth, (float) Math.hypot(vertex.y, vertex.z));
                    }
        // The contact point stays at least .48 in front. Example: depth .2 gives -.355, so -.48 is
        // used; depth .4 gives -.555.
        return Math.min(-.48f, -.155f - depth);
    }

    public static BottleMotion.Pose sample(DrinkProfile profile, double runtimeTime, int holdTicks,
                                           boolean override) {
        double sipEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(holdTicks);
        double start = begin(profile);
        // Before the profile's start tick the legacy drink motion applies unchanged.
        if (runtimeTime <= start) return DrinkMotion.legacySample(profile, BottleMotion.Action.DRINK, runtimeTime, holdTicks, override);
        if (runtimeTime < 48) {
            BottleMotion.Pose presented = sipping(profile, 0, 0, runtimeTime, holdTicks);
            // Plain cups start at 0 with no legacy phase, so they follow a cubic Bézier from idle.
            // The two control points are offset to add a slight arc and tilt.
            if (profile.cup() && !ServingAnimations.owns(profile)) {
                BottleMotion.Pose idle = DrinkMotion.sample(profile, BottleMotion.Action.IDLE, 0, holdTicks, true);
                return curve(idle, idle.offset(-.100, .015, .035, 3, 0),
                    presented.offset(.055, -.020, -.060, -6, 1), presented, BottleMotion.smooth(runtimeTime / 48));
            }
            BottleMotion.Pose legacy = DrinkMotion.legacySample(profile, BottleMotion.Action.DRINK, runtimeTime,
                holdTicks, override);
            // Crossfades from the legacy pose into the rim-aligned pose as time moves from `start`
            // to 48.
            return legacy.mix(presented, BottleMotion.smooth((runtimeTime - start) / (48 - start)));
        }
        if (runtimeTime <= sipEnd) {
            // The sip push runs linearly from 0 at tick 48 to 1 at the sip's end.
            double push = (runtimeTime - 48) / (sipEnd - 48);
            return sipping(profile, push, MotionDetail.swallow(runtimeTime, holdTicks), runtimeTime, holdTicks);
        }
        // The finish starts from the final sip pose, frozen at push 1 with no swallow, and is
        // given the ticks elapsed since the sip ended.
        return DrinkFinishMotion.sample(profile, sipping(profile, 1, 0, sipEnd, holdTicks),
            runtimeTime - sipEnd, holdTicks, override);
    }

    /**
     * Cubic Bézier through de Casteljau steps using the pose `mix`.
     */
    private static BottleMotion.Pose curve(BottleMotion.Pose a, BottleMotion.Pose b,
                                           BottleMotion.Pose c, BottleMotion.Pose d, double t) {
        BottleMotion.Pose ab = a.mix(b, t), bc = b.mix(c, t), cd = c.mix(d, t);
        return ab.mix(bc, t).mix(bc.mix(cd, t), t);
    }

    private RimDrinkMotion() {}
}
