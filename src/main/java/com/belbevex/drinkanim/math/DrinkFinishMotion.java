/*
 * Produces the bottle pose after the sip ends, where tail counts ticks past the drink. The bottle
 * moves from the lip to a lowered pose, sinks to a hidden pose, then follows the older drink curve
 * shifted down. hiddenDrop sets that shift by testing the bottle's rotated bounds against the
 * view, and HIDDEN_DROPS caches it. legacy picks which older animation supplies both the hidden
 * pose and the final curve.
 */
package com.belbevex.drinkanim.math;

import java.util.concurrent.ConcurrentHashMap;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Final transition from lip contact down to the hidden pose and back into the legacy drink pose.
 */
public final class DrinkFinishMotion {
    private static final double LOWER_TRAVEL = 2.25;
    private static final double SIDE_SHIFT = 0.06;
    /**
     * Keyed by profile id alone, so the first lip and hidden poses seen for an id fix the drop for
     * every later call.
     */
    private static final ConcurrentHashMap<String, Double> HIDDEN_DROPS = new ConcurrentHashMap<>();

    public static BottleMotion.Pose sample(DrinkProfile p, BottleMotion.Pose lip, double tail,
                                           int duration, boolean resume) {
        double drinkEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        BottleMotion.Pose hiddenOld = legacy(p, drinkEnd + 30.0, duration, resume).withFill(lip.fill());
        double drop = HIDDEN_DROPS.computeIfAbsent(p.id(), k -> hiddenDrop(p, hiddenOld, lip));
        BottleMotion.Pose hidden = hiddenOld.offset(0, -drop, 0, 0, 0);
        BottleMotion.Pose lower = new BottleMotion.Pose(hidden.x(), Math.min(hidden.y(), -LOWER_TRAVEL), hidden.z(),
                lip.pitch() - 8.0, lip.yaw(), lip.roll(), lip.fill());

        if (tail <= 12.0) {
            double t = BottleMotion.smooth(tail / 12.0);
            BottleMotion.Pose recover = lip.offset(0.025, -0.18, -0.04, -1.0, 0.0);
            BottleMotion.Pose outside = lower.offset(-SIDE_SHIFT, 0.30, -0.035, 1.0, 0.0);
            // The nested mix calls follow de Casteljau's steps for a cubic Bézier with control
            // points lip, recover, outside and lower, so the path bends through the two offset
            // poses.
            return lip.mix(recover, t).mix(recover.mix(outside, t), t).mix(recover.mix(outside, t).mix(outside.mix(lower, t), t), t);
        }
        if (tail < 24.0) return lower.mix(hidden, BottleMotion.smooth((tail - 12.0) / 12.0));

        BottleMotion.Pose old = legacy(p, drinkEnd + tail, duration, resume);
        // With resume the drop stays whole until tail 41 and then eases out over 18 ticks, letting
        // the legacy pose rise back. Without resume the bottle stays sunk.
        double resumeRise = resume ? 1.0 - BottleMotion.smooth((tail - 41.0) / 18.0) : 1.0;
        return old.offset(0, -drop * resumeRise, 0, 0, 0);
    }

    /** How far the bottle must sink so its rotated bounds stay below the view while moving from the hidden pose to the lip. */
    private static double hiddenDrop(DrinkProfile p, BottleMotion.Pose pose, BottleMotion.Pose lip) {
        double highest = -Float.MAX_VALUE;
        float scale = p.renderScale() / 16.0f;
        // Nine samples, blend 0 to 1 in steps of 0.125, cover the path from the hidden pose to the
        // lip.
        for (double blend = 0; blend <= 1.0; blend += 0.125) {
            Quaternionf rotation = BottleRig.rotation(pose.mix(lip, blend), 1);
            float maxY = -Float.MAX_VALUE, maxForward = -Float.MAX_VALUE;
            for (float x : new float[]{p.boundsMin()[0], p.boundsMax()[0]})
                for (float y : new float[]{p.boundsMin()[1], p.boundsMax()[1]})
                    for (float z : new float[]{p.boundsMin()[2], p.boundsMax()[2]}) {
                        Vector3f v = rotation.transform(new Vector3f(x - 8, y - 4.8f, z - 8).mul(scale));
                        v.add((float) (pose.x() * .75),
                                (float) (pose.y() * .75 + .3 * p.renderScale() + BottleRig.VIEW_Y),
                                (float) (pose.z() * .75 + BottleRig.VIEW_Z));
                        maxY = Math.max(maxY, v.y - 0.70f * v.z);
                        maxForward = Math.max(maxForward, v.z);
                    }
            highest = Math.max(highest, maxY + 0.70f * Math.max(0.0f, maxForward + 0.28f));
        }
        // Pose coordinates enter the view at .75, so the division turns the view clearance back
        // into pose units. For example, highest 0.2 gives (0.2 + 0.1) / 0.75 = 0.4, and any
        // highest at or below -0.1 gives no drop.
        return Math.max(0.0, highest + 0.10) / .75;
    }

    private static BottleMotion.Pose legacy(DrinkProfile p, double tick, int duration, boolean resume) {
        if (BrassHeartMotion.owns(p))
            return CupAnimations.sampleGeneric(p, BottleMotion.Action.DRINK, tick, duration, resume)
                    .offset(0, .12, 0, 0, 0);
        return DrinkMotion.legacySample(p, BottleMotion.Action.DRINK, tick, duration, resume);
    }

    private DrinkFinishMotion() {
    }
}
