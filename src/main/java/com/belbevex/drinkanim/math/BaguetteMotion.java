/*
 * Produces the baguette's per-tick pose, rig frame, camera height and sound cues for drawing,
 * stowing, inspecting and a four-bite eating sequence. sample dispatches by action. foodPose
 * threads authored keyframes through track, a cubic Hermite spline whose per-channel tangents keep
 * held poses still, and hands the last piece to a fixed parabolic toss around releaseTick. rig
 * turns a pose into render-space loaf and hand transforms, and lets the loaf leave the hand while
 * the last piece flies. Transition hides pose jumps on action changes by easing a captured offset
 * and velocity into the new target over six ticks.
 */
package com.belbevex.drinkanim.math;

import java.util.List;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.belbevex.drinkanim.math.BottleMotion.Pose;

/**
 * Keyframed motion and rig for holding and eating a baguette.
 */
public final class BaguetteMotion {
    private BaguetteMotion() {
    }

    public static final float MESH_SCALE = 1.0f;
    /**
     * Mesh-space height of the loaf's base; contactPose adds each remaining height, in sixteenths,
     * to find the top of the bread.
     */
    public static final float BASE_Y = -0.3f;
    /**
     * Grip point on the loaf's local Y axis, multiplied by render scale; the palm is placed here.
     */
    public static final float GRIP_Y = -0.2125f;
    /**
     * Distance along the hand's own Y axis from the hand transform's origin to its palm; palm and
     * grippingHand apply it in opposite directions.
     */
    public static final float PALM_INSET = 0.065625f;
    public static final Pose REST = new Pose(0.5080182302, -0.6466139239, -1.1339423295, 10.0, 153.0, 17.0, 0.8);
    /**
     * Off-screen pose that stowing ends on and drawing starts from.
     */
    private static final Pose HIDDEN = REST.offset(0.12, -1.05, 0.16, 8.0, -6.0);
    /**
     * Render-space point that each bite contact and the end of the toss are solved to reach.
     */
    private static final Vector3f MOUTH = new Vector3f(0.03f, -0.16f, -0.34f);
    private static final Vector3f TOSS_START = new Vector3f(0.28f, -0.22f, -0.72f);
    /**
     * Length of the toss in ticks, and also how far releaseTick comes before the last cue.
     */
    private static final float TOSS_TICKS = 7.0f;
    public static final int CODE_INSPECT_TICKS = 80;

    /** Identity mapping. */
    public static double clock(double age, int duration) {
        return age;
    }

    /** Ticks at which the four small loosened pieces come off. */
    public static double[] biteCues(int duration) {
        // Example: if sipTicks returns 40, the cues are 20, 35, 48 and 64; the first bite stays at
        // tick 20 whatever the duration.
        int total = BottleMotion.sipTicks(duration);
        return new double[] {
                20.0,
                24 + Math.round(11 * total / 40.0f),
                24 + Math.round(24 * total / 40.0f),
                24 + total
        };
    }

    /** Number of already removed pieces at the sampled clock. */
    public static int bitten(double age, int duration) {
        int count = 0;
        for (double cue : biteCues(duration)) {
            // Counts the cues already reached, so with cues 20, 35, 48 and 64 an age of 40 gives
            // 2, and any age from 64 on gives 4.
            if (age >= cue) count++;
        }
        return count;
    }

    /** Hand starts its arc to the mouth seven ticks before the last piece's cue. */
    public static double releaseTick(int duration) {
        return biteCues(duration)[3] - TOSS_TICKS;
    }

    /** Whether the last piece is in flight between its release and the final cue. */
    public static boolean finalPieceVisible(double age, int duration) {
        // The range is half-open, so at exactly the final cue the piece counts as gone.
        return age >= releaseTick(duration) && age < biteCues(duration)[3];
    }

    /** Model height that drives camera framing, including the toss hold. */
    public static float visibleHeight(BottleMotion.Action action, double age, int duration, boolean hybrid) {
        // Outside the eat action the full height of 14 is used; in hybrid mode the loaf is full
        // again from 16 ticks after the last cue.
        if (action != BottleMotion.Action.DRINK || (hybrid && age >= biteCues(duration)[3] + 16.0)) {
            return 14.0f;
        }
        // Each removed piece takes 3.5 off 14, e.g. two bites give 7 and four give 0.
        return 14.0f - 3.5f * bitten(age, duration);
    }

    public static Pose sample(BottleMotion.Action action, double t, int duration, boolean hybrid) {
        return switch (action) {
            // Draw eases HIDDEN into REST over 16 ticks and stow does the reverse over 14, both
            // through the clamped quintic smooth curve.
            case DRAW -> t >= 16.0 ? REST : HIDDEN.mix(REST, smooth(t / 16.0));
            case STOW -> t >= 14.0 ? HIDDEN : REST.mix(HIDDEN, smooth(t / 14.0));
            case INSPECT -> inspect(t);
            case DRINK -> foodPose(t, duration, hybrid);
            default -> REST;
        };
    }

    /** Inspection keeps the rest pose. */
    private static Pose inspect(double t) {
        return REST;
    }

    /** Small bilateral transformation of the fixed two-handed grip. */
    public static Pose running(Pose rest, double movement, double phase) {
        // A phase of 1 is one full stride; the vertical term runs at double rate, giving two bobs
        // per stride.
        double stride = phase * Math.PI * 2.0;
        Pose locomotion = REST.offset(
                0.060 + 0.008 * Math.sin(stride),
                -0.110 + 0.006 * Math.cos(stride * 2.0),
                0.015,
                -4.0 + 0.6 * Math.cos(stride),
                -9.0 + 0.8 * Math.sin(stride));
        // The locomotion target is always built from REST; the rest argument is only the blend
        // start, and movement is clamped to 0..1.
        return rest.mix(locomotion, Math.max(0.0, Math.min(1.0, movement)));
    }

    public static Pose foodPose(double t, int duration, boolean hybrid) {
        double[] cue = biteCues(duration);
        Pose contact0 = contactPose(0);
        Pose contact1 = contactPose(1);
        Pose contact2 = contactPose(2);
        // After the last cue the loaf lowers to HIDDEN over 16 ticks; in hybrid mode it then rises
        // back to REST over the next 14. From 30 ticks on, the end pose is held.
        if (t > cue[3]) {
            if (t >= cue[3] + 30.0) return hybrid ? REST : HIDDEN;
            return t <= cue[3] + 16.0
                    ? REST.mix(HIDDEN, smooth((t - cue[3]) / 16.0))
                    : hybrid ? HIDDEN.mix(REST, smooth((t - cue[3] - 16.0) / 14.0)) : HIDDEN;
        }
        double release = releaseTick(duration);
        // Within two ticks either side of the release, the hand follows the toss curve directly
        // instead of the spline.
        if (t >= release - 2.0 && t <= release + 2.0) {
            return tossHand(t - release);
        }
        if (t > release + 2.0) {
            // The spline starts at tossHand(2) with a central-difference velocity, so it joins the
            // direct segment smoothly. Since t never passes cue[3] here, the key 0.01 later only
            // feeds the tangent at cue[3], which comes out zero because REST repeats.
            return track(
                    t,
                    new double[] {release + 2.0, cue[3], cue[3] + 0.01},
                    new Pose[] {tossHand(2.0), REST, REST},
                    rate(tossHand(2.0 - 0.001), tossHand(2.0 + 0.001), 0.002),
                    multiply(REST, 0.0));
        }
        // Pose that centres the remaining piece on a fixed point before the wind-up into the toss.
        Pose finalLift = centredPiece(new Vector3f(0.34f, -0.34f, -0.85f), 56.0, 155.0, 34.0);
        // Keys must ascend: REST, a small settle, an approach, then for each bite a hold on its
        // contact pose from two ticks before the cue until the cue, and a slight recoil 1.2 ticks
        // after. The track ends on tossHand(-2) with its numeric velocity, so it meets the direct
        // toss segment without a kink. This needs biteCues to leave every gap positive, e.g.
        // cue[1] above 26.2.
        return track(
                t,
                new double[] {0, 6, 13,
                        cue[0] - 2, cue[0], cue[0] + 1.2,
                        cue[1] - 5, cue[1] - 2, cue[1], cue[1] + 1.2,
                        cue[2] - 5, cue[2] - 2, cue[2], cue[2] + 1.2,
                        release - 4, release - 2},
                new Pose[] {REST,
                        REST.offset(0.010, -0.020, -0.015, -2.0, -1.0),
                        contact0.offset(0.070, -0.055, -0.120, -10.0, -3.0), contact0, contact0,
                        contact0.offset(0.004, -0.008, -0.010, -1.0, 0.35),
                        contact0.offset(0.060, -0.045, -0.085, -7.0, -2.5), contact1, contact1,
                        contact1.offset(0.004, -0.008, -0.010, -1.0, -0.35),
                        contact1.offset(0.055, -0.040, -0.080, -6.0, -2.0), contact2, contact2,
                        contact2.offset(0.004, -0.008, -0.010, -1.0, 0.35), finalLift,
                        tossHand(-2.0)},
                multiply(REST, 0.0), rate(tossHand(-2.001), tossHand(-1.999), 0.002));
    }

    /** Shaped pose whose bread contacts the mouth before each bite. */
    private static Pose contactPose(int biteIndex) {
        // Only the angles of this pose matter; its rotation is used to find where the bread top
        // ends up.
        Pose shaped = new Pose(0.0, 0.0, 0.0, 76.0, 155.0, 31.0, 0.8);
        float scale = DrinkCatalog.find("belbevex:baguettes").renderScale();
        // Top of the uneaten bread in mesh units, e.g. 0.575 for bite 0 and -0.08125 for bite 3
        // (BASE_Y plus 14 or 3.5 sixteenths).
        Vector3f mesh = new Vector3f(0, BASE_Y + (14.0f - 3.5f * biteIndex) * MESH_SCALE / 16.0f, 0);
        // Solved with hand 1; rig later multiplies x by hand.
        Vector3f localContact = BottleRig.rotation(shaped, 1).transform(new Vector3f(0, mesh.y * scale, 0));
        Vector3f pivot = new Vector3f(MOUTH).sub(localContact);
        // Inverts pivot(), where render x = pose x * 0.75 and render y = pose y * 0.75 + 0.3 *
        // scale, so this pose puts the bread top exactly on MOUTH.
        return new Pose(pivot.x / 0.75, (pivot.y - 0.3 * scale) / 0.75, pivot.z / 0.75,
                76.0, 155.0, 31.0, 0.8);
    }

    /** Centres a coarsely shaped loaf on an authored mesh-space coordinate. */
    private static Pose centredPiece(Vector3f meshCentre, double pitch, double yaw, double roll) {
        float scale = DrinkCatalog.find("belbevex:baguettes").renderScale();
        Pose shaped = new Pose(0.0, 0.0, 0.0, pitch, yaw, roll, 0.8);
        // The loaf centre sits 0.19062501 down its local Y in mesh units, the same offset rig uses
        // for the tossed piece.
        Vector3f localCentre = BottleRig.rotation(shaped, 1).transform(new Vector3f(0, -0.19062501f * scale, 0));
        Vector3f pivot = new Vector3f(meshCentre).sub(localCentre);
        return new Pose(pivot.x / 0.75, (pivot.y - 0.3 * scale) / 0.75, pivot.z / 0.75,
                pitch, yaw, roll, 0.8);
    }

    /** One coarse, renderer-safe parabola; its release follows the authored hand exactly. */
    private static Vector3f tossedCentre(double local) {
        float s = (float) local;
        // Uses the straight-line velocity from TOSS_START to MOUTH over TOSS_TICKS, plus an upward
        // kick that the -0.007 s² drop cancels at s = 7 (0.049 * 7 = 0.343 = 0.007 * 49). The path
        // therefore arcs and still lands on MOUTH.
        Vector3f velocity = new Vector3f(MOUTH).sub(TOSS_START).div(TOSS_TICKS);
        velocity.y += 0.049000002f;
        return new Vector3f(TOSS_START).add(velocity.mul(s)).add(0, -0.007f * s * s, 0);
    }

    private static Pose tossHand(double local) {
        Vector3f centre = tossedCentre(local);
        // After the release the hand sinks and pulls back quadratically, away from the curve the
        // loaf follows; up to the release it carries the loaf along the parabola.
        if (local > 0.0) centre.add(0, (float) (-0.017 * local * local), (float) (-0.010 * local * local));
        // Pitch and roll unwind during the toss; at local 2 they are 48 and 20 degrees.
        return centredPiece(centre, 50.0 - local, 155.0, 24.0 - 2.0 * local);
    }

    public static BottleRig.Frame rig(DrinkProfile profile, Pose pose, int hand, boolean slim) {
        // Static-pose rig using IDLE, tick 0 and duration 32, so the toss branch is skipped.
        return rig(profile, pose, BottleMotion.Action.IDLE, 0.0, 32, hand, slim);
    }

    public static BottleRig.Frame rig(
            DrinkProfile profile, Pose pose, BottleMotion.Action action, double t, int duration, int hand, boolean slim) {
        float scale = profile.renderScale();
        Quaternionf rotation = BottleRig.rotation(pose, hand);
        Vector3f pivot = pivot(pose, scale, hand);
        // Rotates the loaf-local offset GRIP_Y * scale into render space and moves it to the
        // pivot.
        Vector3f gripPoint = rotation.transform(new Vector3f(0, GRIP_Y * scale, 0)).add(pivot);

        // Fixed shoulder whose x is multiplied by hand, so the two sides mirror.
        Vector3f shoulder = new Vector3f(hand * 0.78f, -0.90f, -0.10f);
        Vector3f direction = new Vector3f(gripPoint).sub(shoulder).normalize();
        Vector3f reference = new Vector3f(1, 0, 0);
        // Builds an orthonormal basis from the shoulder-to-grip direction and the world X axis;
        // the matrix columns point the arm's local Y along that direction.
        Vector3f bend = reference.cross(direction).normalize();
        Vector3f perpendicular = new Vector3f(direction).cross(bend).normalize();
        Quaternionf armRotation = new Quaternionf().setFromNormalized(new Matrix3f()
                .setColumn(0, perpendicular).setColumn(1, direction).setColumn(2, bend));
        // Adds a twist of 70% of the pose's yaw away from REST, with its sign flipped by hand.
        armRotation.rotateY((float) Math.toRadians(hand * (pose.yaw() - REST.yaw()) * 0.7));

        BottleRig.Transform grippingHand = grippingHand(gripPoint, armRotation);
        BottleRig.Transform bread = new BottleRig.Transform(pivot, rotation);
        // While the last piece flies, the loaf leaves the hand. Its rotation follows the toss
        // pitch and roll, and its pivot is chosen so the loaf centre lies on the parabola, with x
        // mirrored by hand. The hand keeps the pose-driven grip.
        if (action == BottleMotion.Action.DRINK && finalPieceVisible(t, duration)) {
            double local = t - releaseTick(duration);
            Quaternionf tossedRotation = BottleRig.rotation(
                    new Pose(0.0, 0.0, 0.0, 50.0 - local, 155.0, 24.0 - 2.0 * local, 0.8), hand);
            Vector3f centreOffset = new Vector3f(0, -0.19062501f * scale, 0);
            Vector3f tossedCentre = tossedCentre(local);
            tossedCentre.x *= hand;
            Vector3f tossedPivot = tossedCentre.sub(tossedRotation.transform(centreOffset));
            bread = new BottleRig.Transform(tossedPivot, tossedRotation);
        }
        BottleRig.Frame frame = new BottleRig.Frame(bread, grippingHand, grippingHand, bread, 0);
        // For actions that BaguetteGestures owns, the frame is passed to BaguetteGestures.rig and
        // its result is returned instead.
        return BaguetteGestures.owns(action) ? BaguetteGestures.rig(profile, action, t, hand, frame) : frame;
    }

    public static Vector3f palm(BottleRig.Transform grippingHand) {
        // Moves the hand origin PALM_INSET down the hand's Y axis; grippingHand is the inverse, so
        // palm(grippingHand(p, r)) gives back p.
        return grippingHand.rotation().transform(new Vector3f(0, -PALM_INSET, 0)).add(grippingHand.position());
    }

    public static BottleRig.Transform grippingHand(Vector3f palm, Quaternionf rotation) {
        return new BottleRig.Transform(rotation.transform(new Vector3f(0, PALM_INSET, 0)).add(palm), rotation);
    }

    /** Converts a pose into the item pivot in render space, mirrored for the given hand. */
    private static Vector3f pivot(Pose pose, float scale, int hand) {
        return new Vector3f(
                (float) (hand * pose.x() * 0.75),
                (float) (pose.y() * 0.75 + 0.3 * scale),
                (float) (pose.z() * 0.75));
    }

    public static BottleMotion.Camera camera(BottleMotion.Action action, double t, int duration) {
        return new BottleMotion.Camera(0, 0, 0);
    }

    public static float framingHeight(BottleMotion.Action action, double t, int duration, boolean hybrid) {
        return visibleHeight(action, t, duration, hybrid);
    }

    public static float foodDepth(BottleMotion.Action action, double t, int duration) {
        return 0.12f;
    }

    /** Four bread-bite sounds, one at each bite cue. */
    public static List<AnimationSoundTimeline.Cue> eatingSounds(int duration) {
        double[] cues = biteCues(duration);
        // Cue ticks are truncated to whole ticks; each bite gets a slightly different pitch.
        return List.of(new AnimationSoundTimeline.Cue((int) cues[0], "bread_bite", 0.65f, 1.02f),
                new AnimationSoundTimeline.Cue((int) cues[1], "bread_bite", 0.65f, 0.98f),
                new AnimationSoundTimeline.Cue((int) cues[2], "bread_bite", 0.65f, 1.01f),
                new AnimationSoundTimeline.Cue((int) cues[3], "bread_bite", 0.65f, 1.05f));
    }

    /** Sound cues for the inspection gesture. */
    public static List<AnimationSoundTimeline.Cue> inspectionSounds() {
        return List.of(
                new AnimationSoundTimeline.Cue(8, "inspect_lift", 0.16f, 1.04f),
                new AnimationSoundTimeline.Cue(26, "inspect_turn", 0.12f, 1.08f),
                new AnimationSoundTimeline.Cue(48, "inspect_turn", 0.10f, 1.02f),
                new AnimationSoundTimeline.Cue(69, "inspect_return", 0.14f, 1.0f));
    }

    private static Pose track(double t, double[] times, Pose[] poses) {
        return track(t, times, poses, multiply(REST, 0.0), multiply(REST, 0.0));
    }

    /**
     * Cubic Hermite through ascending keys. Outside the range it returns the end poses, and it
     * finds the segment by a linear scan. The first and last segments use the given end
     * velocities, and inner tangents come from tangent(). Fill is fixed at 0.8.
     */
    private static Pose track(double t, double[] times, Pose[] poses, Pose firstVelocity, Pose lastVelocity) {
        if (t <= times[0]) return poses[0];
        int last = times.length - 1;
        if (t >= times[last]) return poses[last];
        int segment = 0;
        while (t > times[segment + 1]) segment++;

        double span = times[segment + 1] - times[segment];
        double u = (t - times[segment]) / span;
        Pose outgoing = segment == 0 ? firstVelocity
                : tangent(poses[segment - 1], poses[segment], poses[segment + 1],
                times[segment] - times[segment - 1], times[segment + 1] - times[segment]);
        Pose incoming = segment + 1 == last ? lastVelocity
                : tangent(poses[segment], poses[segment + 1], poses[segment + 2],
                span, times[segment + 2] - times[segment + 1]);
        Pose a = poses[segment];
        Pose b = poses[segment + 1];
        // h runs from 0 to 1 with zero slope at both ends; m0 and m1 are zero at both ends and
        // only shape the curve in between.
        double h = u * u * (3.0 - 2.0 * u);
        double m0 = (u * u * u - 2.0 * u * u + u) * span;
        double m1 = (u * u * u - u * u) * span;
        return new Pose(
                a.x() + (b.x() - a.x()) * h + outgoing.x() * m0 + incoming.x() * m1,
                a.y() + (b.y() - a.y()) * h + outgoing.y() * m0 + incoming.y() * m1,
                a.z() + (b.z() - a.z()) * h + outgoing.z() * m0 + incoming.z() * m1,
                a.pitch() + (b.pitch() - a.pitch()) * h + outgoing.pitch() * m0 + incoming.pitch() * m1,
                a.yaw() + (b.yaw() - a.yaw()) * h + outgoing.yaw() * m0 + incoming.yaw() * m1,
                a.roll() + (b.roll() - a.roll()) * h + outgoing.roll() * m0 + incoming.roll() * m1,
                0.8);
    }

    private static double slope(double before, double after) {
        // Takes the harmonic mean of the neighbouring slopes, or 0 when they differ in sign or
        // either is 0. Equal neighbouring keys therefore give a still hold. For example, slopes 2
        // and 6 give 3, and slopes -1 and 2 give 0.
        return before * after <= 0.0 ? 0.0 : 2.0 * before * after / (before + after);
    }

    private static Pose tangent(Pose before, Pose center, Pose after, double beforeSpan, double afterSpan) {
        Pose left = rate(before, center, beforeSpan);
        Pose right = rate(center, after, afterSpan);
        return new Pose(
                slope(left.x(), right.x()), slope(left.y(), right.y()), slope(left.z(), right.z()),
                slope(left.pitch(), right.pitch()), slope(left.yaw(), right.yaw()), slope(left.roll(), right.roll()), 0.0);
    }

    public static Pose difference(Pose a, Pose b) {
        return new Pose(a.x() - b.x(), a.y() - b.y(), a.z() - b.z(),
                a.pitch() - b.pitch(), a.yaw() - b.yaw(), a.roll() - b.roll(), 0.0);
    }

    public static Pose rate(Pose before, Pose after, double span) {
        // Gives the per-tick change from before to after; span must be non-zero.
        return multiply(difference(after, before), 1.0 / span);
    }

    private static Pose multiply(Pose pose, double factor) {
        return new Pose(pose.x() * factor, pose.y() * factor, pose.z() * factor,
                pose.pitch() * factor, pose.yaw() * factor, pose.roll() * factor, 0.0);
    }

    /** Cubic Hermite return to the target; fill is taken from the target. */
    public static Pose carry(Pose target, Pose offset, Pose velocity, double u, double span) {
        // h falls from 1 at u=0 to 0 at u=1 and m is zero at both ends. The result starts at
        // target plus offset, moving at velocity, and lands exactly on target.
        double h = 2.0 * u * u * u - 3.0 * u * u + 1.0;
        double m = (u * u * u - 2.0 * u * u + u) * span;
        return new Pose(target.x() + offset.x() * h + velocity.x() * m,
                target.y() + offset.y() * h + velocity.y() * m,
                target.z() + offset.z() * h + velocity.z() * m,
                target.pitch() + offset.pitch() * h + velocity.pitch() * m,
                target.yaw() + offset.yaw() * h + velocity.yaw() * m,
                target.roll() + offset.roll() * h + velocity.roll() * m,
                target.fill());
    }

    /**
     * Keeps one instance per animated item and feeds it time values that increase.
     */
    public static final class Transition {
        private BottleMotion.Action action;
        private Pose last;
        private Pose velocity = multiply(REST, 0.0);
        private Pose offset = multiply(REST, 0.0);
        private Pose outgoing = multiply(REST, 0.0);
        private double previous;
        private double start = -100.0;

        public Pose sample(BottleMotion.Action next, Pose target, double time) {
            // Snaps to the target and clears motion on the first call, when time runs backward, or
            // after a gap above 5 ticks. start is set 6 ticks back so no blend runs.
            if (last == null || time < previous || time - previous > 5.0) {
                action = next;
                last = target;
                previous = time;
                start = time - 6.0;
                velocity = multiply(REST, 0.0);
                offset = multiply(REST, 0.0);
                outgoing = multiply(REST, 0.0);
                return target;
            }
            // On an action change, the remaining gap (angles wrapped to -180..180) and the last
            // measured velocity become the start of a 6-tick carry into the new target.
            if (next != action) {
                Pose delta = difference(last, target);
                offset = new Pose(delta.x(), delta.y(), delta.z(), wrap(delta.pitch()),
                        wrap(delta.yaw()), wrap(delta.roll()), 0.0);
                outgoing = velocity;
                start = time;
                action = next;
            }
            // u stays at 1 until an action change, so the target then passes through unchanged.
            double u = Math.max(0.0, Math.min(1.0, (time - start) / 6.0));
            Pose sampled = u == 0.0 ? last : carry(target, offset, outgoing, u, 6.0);
            // Velocity is measured only when time advances, which avoids a zero span.
            if (time > previous) velocity = rate(last, sampled, time - previous);
            last = sampled;
            previous = time;
            return sampled;
        }

        public void reset() {
            // Clearing last makes the next sample snap.
            last = null;
            action = null;
        }
    }

    private static double wrap(double degrees) {
        // Wraps to [-180, 180): 350 gives -10, -190 gives 170, and 180 gives -180.
        return degrees - 360 * Math.floor((degrees + 180) / 360);
    }

    private static double smooth(double value) {
        value = Math.max(0, Math.min(1, value));
        // Clamped quintic easing with zero first and second derivatives at 0 and 1; 0.5 maps to
        // 0.5.
        return value * value * value * (value * (value * 6 - 15) + 10);
    }
}
