/*
 * Poses a raised cylindrical cup through one drink. sample eases from the idle pose along a cubic
 * Bézier (curve) to the untipped sip pose, runs sipping across the sip window, then passes the
 * fully tipped pose to DrinkFinishMotion. sipping keeps the rim contact from rimLocal on one fixed
 * point in view while pitch and fill change. owns picks the profile by its id.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Brass Heart's raised cylindrical cup. */
public final class BrassHeartMotion {
    public static final float DRINK_CLEARANCE = 0.12F;
    private static final double YAW = 168, ROLL = -3;

    public static boolean owns(DrinkProfile p) {
        return p.id().equals("kaleidoscope_tavern:brass_heart");
    }

    public static Vector3f rimLocal(DrinkProfile p) {
        return rimLocal(p, 1);
    }

    /** Local position of one rim contact. */
    public static Vector3f rimLocal(DrinkProfile p, int side) {
        // Pixel units are scaled by renderScale/16 and the contact is turned about Y by -side*YAW
        // degrees, so side 1 turns by -168 and side -1 by 168.
        float u = p.renderScale() / 16F;
        return new Quaternionf().rotationY((float) Math.toRadians(-side * YAW))
                .transform(new Vector3f(0, (p.mouthY() - 4.8F) * u, 2.8F * u));
    }

    /**
     * Solves the translation so the rim, rotated by this pitch, lands on (0.035, -0.30, -0.48)
     * less the rig's view offset. When s is 0, pitch is 36 and fill is 0.80; when s is 1, pitch is
     * 60 plus 0.35 times swallow and fill is 0.025.
     */
    private static BottleMotion.Pose sipping(DrinkProfile p, double s,
            double swallow) {
        double e = BottleMotion.smooth(s),
                pitch = 36 + 24 * e + 0.35 * swallow;
        var tipped = new BottleMotion.Pose(0, 0, 0, pitch, YAW, ROLL,
                0.80 - 0.775 * e);
        var rim = new Vector3f(0.035F, -0.30F, -0.48F)
                .sub(BottleRig.rotation(tipped, 1).transform(rimLocal(p)))
                .sub(0, BottleRig.VIEW_Y, BottleRig.VIEW_Z);
        return new BottleMotion.Pose(rim.x / 0.75,
                (rim.y - 0.3 * p.renderScale()) / 0.75,
                rim.z / 0.75, pitch, YAW, ROLL, tipped.fill());
    }

    public static BottleMotion.Pose sample(DrinkProfile p, double t,
            int duration, boolean repeat) {
        var idle = DrinkMotion.sample(p, BottleMotion.Action.IDLE, 0, duration,
                true);
        // The raise takes 48 ticks and the sip lasts sipTicks(duration). After arrive, the finish
        // motion starts from the fully tipped pose.
        double rise = 48, arrive = rise + BottleMotion.sipTicks(duration);
        // The raise ends on sipping(p, 0, 0), which is the same pose the sip phase starts from, so
        // the two phases meet without a jump; the finish starts from sipping(p, 1, 0), without
        // swallow.
        if (t <= rise) {
            var rest = sipping(p, 0, 0);
            return curve(idle, idle.offset(-0.10, 0.015, 0.035, 3, 0),
                    rest.offset(0.055, -0.02, -0.06, -6, 1), rest,
                    BottleMotion.smooth(t / rise));
        }
        if (t <= arrive) return sipping(p, (t - rise) / (arrive - rise),
                MotionDetail.swallow(t, duration));
        return DrinkFinishMotion.sample(p, sipping(p, 1, 0), t - arrive,
                duration, repeat);
    }

    /**
     * De Casteljau cubic Bézier: three mixes, then two, then one; a and d are the endpoints and b
     * and c only bend the path.
     */
    private static BottleMotion.Pose curve(BottleMotion.Pose a,
            BottleMotion.Pose b, BottleMotion.Pose c, BottleMotion.Pose d,
            double v) {
        var ab = a.mix(b, v);
        var bc = b.mix(c, v);
        var cd = c.mix(d, v);
        return ab.mix(bc, v).mix(bc.mix(cd, v), v);
    }

    private BrassHeartMotion() {}
}
