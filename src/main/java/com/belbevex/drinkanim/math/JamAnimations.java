/*
 * Computes the per-tick hand pose, camera offset, sound cues, cap state and rig frame for a jam
 * jar's opening, eating, drawing and inspecting. sample dispatches on Action: IDLE and STOW go to
 * BottleMotion, DRAW and INSPECT to private keyframe paths, and every other action follows the
 * eating timeline. That timeline runs through the opening keys up to tick 48, an eating phase up
 * to RAISE_TICKS plus sipTicks(duration), a stow tail, and an optional redraw. Keyframes are
 * joined by curve, a cubic Hermite spline. rig rebuilds hand, helper arm and cap transforms from a
 * sampled pose, using the same tick boundaries, window and strain as sample and camera so that
 * they stay in step.
 */
package com.belbevex.drinkanim.math;

import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.belbevex.drinkanim.math.BottleMotion.Action;
import com.belbevex.drinkanim.math.BottleMotion.Camera;
import com.belbevex.drinkanim.math.BottleMotion.Pose;

/** Hand choreography for opening, eating, drawing and inspecting a jam jar. */
public final class JamAnimations {
    private static final Pose REST = BottleMotion.IDLE;
    private static final Pose OPEN = new Pose(0.020, -0.49, -1.03, -5.0, 155, -6.0, 0.8);
    private static final Pose SIP = new Pose(0.10, -0.34, -0.64, 101.0, 130, -5.0, 0.8);
    /**
     * The fill of 0.055 is where the five-step fill sum in sample ends once every step is
     * complete: 0.8 - 0.31 - 0.25 - 0.065 - 0.06 - 0.06 = 0.055.
     */
    private static final Pose EMPTY = new Pose(0.09, -0.32, -0.62, 114.0, 130, -5.0, 0.055);
    private static final Pose TOSS = REST.offset(-0.10, 0.09, 0.01, 0.0, 0.0);
    public static final int DRAW_TICKS = 14;
    public static final int INSPECT_TICKS = 86;
    /**
     * The inertial can shake in inspect and camera is sampled this many ticks behind the
     * inspection clock.
     */
    public static final int INSPECT_SHAKE_OFFSET = 2;
    /**
     * Last tick of cap carrying; detached and visible both use it, so changing it moves the cap's
     * disappearance along with its flight.
     */
    private static final int CAP_FLIGHT_END = 58;
    private static final Pose DISPLAY = new Pose(0.38, -0.59, -1.13, -5.0, 155, -8.0, 0.8);

    private JamAnimations() {
    }

    /**
     * curve expects each list of these in ascending tick order and reads neighbouring keys to
     * build its tangents.
     */
    private record Key(double tick, Pose pose) {
    }

    /**
     * Shorthand for a full jar key, with fill fixed at 0.8.
     */
    private static Key k(double tick, double x, double y, double z, double pitch, double yaw, double roll) {
        return new Key(tick, new Pose(x, y, z, pitch, yaw, roll, 0.8));
    }

    /**
     * Ends on SIP at tick 48, which is where sample's eating phase starts from SIP, so the two
     * phases meet without a jump.
     */
    private static final List<Key> OPENING = List.of(
            new Key(0, REST), new Key(10, OPEN), new Key(15, OPEN),
            // Gripping the cap and twisting it loose.
            k(22, 0.025, -0.515, -1.035, -6.0, 155, -8.0),
            k(27, 0.030, -0.540, -1.040, -6.0, 155, -9.0),
            k(29, 0.055, -0.565, -1.045, -7.0, 155, -3.0),
            k(32, 0.060, -0.540, -1.015, -2.0, 155, -3.0),
            k(35, 0.130, -0.520, -0.980, 8.0, 151, -3.0),
            k(40, 0.170, -0.440, -0.840, 48.0, 140, -4.0),
            new Key(48, SIP));

    /**
     * Returns the jar pose at tick t; duration sets the eating length through sipTicks, and
     * replacement decides whether a new jar is drawn after the empty one is stowed.
     */
    public static Pose sample(Action action, double t, int duration, boolean replacement) {
        if (action == Action.IDLE || action == Action.STOW) {
            return BottleMotion.sample(action, t, duration, replacement);
        }
        if (action == Action.DRAW) {
            return draw(t);
        }
        if (action == Action.INSPECT) {
            return inspect(t);
        }
        // End tick of eating; camera, open and rig compute the same value, so all of them change
        // together.
        int sipEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        // strain is only non-zero between ticks 20 and 27, so the tremble offset only touches the
        // cap-twisting keys.
        if (t <= 48) {
            double tremble = strain(t);
            return curve(OPENING, t).offset(0.0015 * tremble, -0.003 * tremble, 0.0, 0.32 * tremble, 0.0);
        }
        if (t < sipEnd) {
            // Normalises eating time so that s is 0 at tick 48 and 1 at sipEnd, whatever the
            // duration.
            double s = (t - 48) / (sipEnd - 48);
            Pose emptying = SIP.offset(0.010, -0.012, -0.015, 5.0, 0.0);
            Pose drinking = curve(List.of(new Key(0.00, SIP), new Key(0.28, emptying), new Key(0.47, emptying),
                    new Key(0.76, EMPTY.withFill(0.8)), new Key(1.00, EMPTY.withFill(0.8))), s);
            // The fill drops in five separate steps.
            double fill = 0.8 - 0.31 * BottleMotion.smooth(s / 0.24)
                    - 0.25 * BottleMotion.smooth((s - 0.55) / 0.15)
                    - 0.065 * BottleMotion.smooth((s - 0.715) / 0.06)
                    - 0.060 * BottleMotion.smooth((s - 0.80) / 0.06)
                    - 0.060 * BottleMotion.smooth((s - 0.89) / 0.07);
            // s * 40 gives the shake a fixed 0–40 clock for any eating length; camera maps time
            // the same way for its shake.
            return InertialGestures.jamShake(s * 40.0, drinking.withFill(fill));
        }
        // Tail phases: ticks 0–6 lower the empty jar to REST, 6–16 stow, 16–20 stay hidden, and
        // with replacement the fill resets at 20–22 before a redraw from 22.
        double tail = t - sipEnd;
        if (tail <= 6) {
            return curve(List.of(new Key(0, EMPTY),
                    new Key(2, new Pose(0.17, -0.44, -0.76, 65.0, 142, -3.0, 0.055)),
                    new Key(6, REST.withFill(0.055))), tail);
        }
        if (tail <= 16) {
            // Stow is driven at double speed, so tail 16 reaches STOW time 20.
            return BottleMotion.sample(Action.STOW, (tail - 6) * 2.0, duration, false).withFill(0.055);
        }
        Pose hidden = BottleMotion.sample(Action.STOW, BottleMotion.STOW_TICKS, duration, false).withFill(0.055);
        if (tail <= 20 || !replacement) {
            return hidden;
        }
        if (tail <= 22) {
            return hidden.withFill(0.8);
        }
        // The 19/18 scale fits draw's 19-tick key schedule into 18 ticks, so tail 40 lands on its
        // final REST key; rig uses the same mapping to time the toss hand.
        return draw((tail - 22) * 19.0 / 18.0);
    }

    /**
     * Three phases: rise from the stowed pose to TOSS, a vertical toss from 4.5 to 12, then a
     * catch with two overshoot keys that settles at REST by tick 19.
     */
    private static Pose draw(double t) {
        Pose hidden = BottleMotion.sample(Action.STOW, BottleMotion.STOW_TICKS, 16, false);
        if (t < 4.5) {
            return curve(List.of(new Key(0, hidden), new Key(2.8, TOSS.offset(0, -0.32, 0, 0, 0)),
                    new Key(4.5, TOSS)), t, 0.0, 0.14400000000000002);
        }
        if (t < 12.0) {
            return flight(TOSS, TOSS, (t - 4.5) / 7.5, 0.27);
        }
        return curve(List.of(new Key(12.0, TOSS), new Key(13.3, TOSS.offset(-0.045, -0.068, 0, 3, -3)),
                new Key(15.4, TOSS.offset(-0.018, -0.016, 0, -1, 1)), new Key(19, REST)), t,
                -0.14400000000000002, 0.0);
    }

    /**
     * arc is a parabola that is 0 at s = 0 and 1 and peaks at 1 when s = 0.5, so the pose rises by
     * heightFactor at mid-flight.
     */
    private static Pose flight(Pose from, Pose to, double s, double heightFactor) {
        double arc = 4.0 * s * (1.0 - s);
        return from.mix(to, s).offset(0, heightFactor * arc, 0, 0, 0);
    }

    /**
     * Presents the jar up to tick 20, flips it through a full roll turn from 20 to 28, then
     * catches and holds it before returning to REST at INSPECT_TICKS. A can-style inertial shake
     * and settle bumps are layered on top and fade out after ticks 64 and 76.
     */
    private static Pose inspect(double t) {
        Pose pose;
        if (t < 20.0) {
            pose = curve(List.of(new Key(0, REST), k(4, 0.480, -0.710, -1.100, -7, 155, -3),
                    new Key(12, DISPLAY), new Key(16, DISPLAY.offset(0, -0.07, 0, -6, 0)),
                    new Key(20, DISPLAY)), t, 0.0, 0.15);
        } else if (t < 28.0) {
            double s = (t - 20.0) / 8.0;
            // A height factor of 0.30 over 8 ticks gives a vertical slope of 0.30 × 4 / 8 = 0.15
            // at the ends, matching the 0.15 and -0.15 slopes of the neighbouring curves.
            pose = flight(DISPLAY, DISPLAY, s, 0.30).offset(0, 0, 0, 0, 360.0 * s);
        } else {
            // The extra 360 on the last phase keeps roll continuous with the end of the flip,
            // which has already added a full turn.
            pose = curve(List.of(new Key(28.0, DISPLAY), new Key(29.5, DISPLAY.offset(-0.025, -0.060, 0, 3, -2)),
                    new Key(33, DISPLAY.offset(-0.008, -0.012, 0, -1, 1)), new Key(36, DISPLAY),
                    new Key(64, DISPLAY), new Key(71, DISPLAY), new Key(76, DISPLAY), new Key(INSPECT_TICKS, REST)), t, -0.15, 0.0)
                    .offset(0, 0, 0, 0, 360.0);
        }
        Pose can = InertialGestures.apply(ContainerAnimations.Family.CAN, t - INSPECT_SHAKE_OFFSET, pose);
        // The shake weight starts at 0.70 and fades as t goes from 64 to 76.
        pose = pose.mix(can, 0.70 * (1.0 - BottleMotion.smooth((t - 64) / 12.0)));
        double settle = (MotionDetail.settle(t, 12, 5) + 0.5 * MotionDetail.settle(t, 64, 6))
                * (1.0 - BottleMotion.smooth((t - 76) / 10.0));
        return pose.offset(0, -0.008 * settle, 0, -0.6 * settle, 0);
    }

    private static Pose curve(List<Key> keys, double t) {
        return curve(keys, t, 0.0, 0.0);
    }

    /**
     * Cubic Hermite interpolation of all seven pose channels between the two keys around t. Inner
     * tangents are the harmonic mean of the neighbouring slopes, and both outer ends get zero
     * slope. For channel 1 (y) only, startY and endY replace the first and last tangents, which
     * lets callers match a connecting arc's speed. Times before the first key return the first
     * pose, and times at or after the last key return the last pose.
     */
    private static Pose curve(List<Key> keys, double t, double startY, double endY) {
        if (t <= keys.get(0).tick()) {
            return keys.get(0).pose();
        }
        for (int i = 1; i < keys.size(); i++) {
            if (t < keys.get(i).tick()) {
                Key a = keys.get(i - 1);
                Key b = keys.get(i);
                double h = b.tick() - a.tick();
                double u = (t - a.tick()) / h;
                double[] av = values(a.pose());
                double[] bv = values(b.pose());
                double[] out = new double[7];
                for (int c = 0; c < 7; c++) {
                    // Slope of this channel across the current interval, in units per tick.
                    double d = (bv[c] - av[c]) / h;
                    double m0 = i == 1 ? 0 : tangent((av[c] - values(keys.get(i - 2).pose())[c])
                            / (a.tick() - keys.get(i - 2).tick()), d);
                    double m1 = i == keys.size() - 1 ? 0 : tangent(d, (values(keys.get(i + 1).pose())[c] - bv[c])
                            / (keys.get(i + 1).tick() - b.tick()));
                    if (c == 1 && i == 1) {
                        m0 = startY;
                    }
                    if (c == 1 && i == keys.size() - 1) {
                        m1 = endY;
                    }
                    // Hermite basis: at u = 0 this gives av and at u = 1 it gives bv, with the
                    // tangents scaled by h because they are per tick.
                    out[c] = (2 * u * u * u - 3 * u * u + 1) * av[c] + (u * u * u - 2 * u * u + u) * h * m0
                            + (-2 * u * u * u + 3 * u * u) * bv[c] + (u * u * u - u * u) * h * m1;
                }
                return new Pose(out[0], out[1], out[2], out[3], out[4], out[5], out[6]);
            }
        }
        return keys.get(keys.size() - 1).pose();
    }

    /**
     * Zero when the slopes differ in sign or either is zero, which keeps the spline from
     * overshooting at a turning key. For example, a = 1 and b = 3 give 2 × 3 / 4 = 1.5.
     */
    private static double tangent(double a, double b) {
        return a * b <= 0 ? 0 : 2 * a * b / (a + b);
    }

    /**
     * Channel order used by curve; index 1 is y, the channel that startY and endY override.
     */
    private static double[] values(Pose pose) {
        return new double[] {pose.x(), pose.y(), pose.z(), pose.pitch(), pose.yaw(), pose.roll(), pose.fill()};
    }

    /** How strongly the helper arm takes part in the current action. */
    public static double assistance(Action action, double t) {
        return assistance(action, t, 16);
    }

    /**
     * Only the eating action uses the helper arm: it eases in over ticks 4–13 and out over 34–42,
     * and it is zero for all other actions.
     */
    public static double assistance(Action action, double t, int duration) {
        if (action == Action.DRINK) {
            return window(t, 4, 13, 34, 42);
        }
        return 0.0;
    }

    /**
     * Product of a rise as t moves from in0 to in1 and a fall as t moves from out0 to out1.
     */
    private static double window(double t, double in0, double in1, double out0, double out1) {
        return BottleMotion.smooth((t - in0) / (in1 - in0)) * (1.0 - BottleMotion.smooth((t - out0) / (out1 - out0)));
    }

    private static double strain(double t) {
        // A sine with a period of 2 / 1.35 ≈ 1.48 ticks, gated to ticks 20–27 while the cap is
        // twisted.
        return Math.sin((t - 20.0) * Math.PI * 1.35) * window(t, 20, 23, 26, 27);
    }

    public static Camera camera(Action action, double t, int duration) {
        if (action == Action.IDLE) {
            return new Camera(0, 0, 0);
        }
        if (action == Action.DRAW) {
            double settle = MotionDetail.settle(t, 12, 5);
            return new Camera(-0.18 * settle, 0.07 * settle, 0);
        }
        if (action == Action.STOW) {
            return BottleMotion.camera(action, t, duration);
        }
        if (action == Action.INSPECT) {
            // Settle bumps at the presentation (12), the flip landing (28, weighted 1.3) and the
            // final hold (64), all faded out after tick 76.
            double settle = (MotionDetail.settle(t, 12, 5)
                    + 1.3 * MotionDetail.settle(t, 28, 5)
                    + 0.5 * MotionDetail.settle(t, 64, 6))
                    * (1.0 - BottleMotion.smooth((t - 76) / 10.0));
            return new Camera(-0.075 * settle
                    + 0.22 * InertialGestures.camera(ContainerAnimations.Family.CAN, t - INSPECT_SHAKE_OFFSET).pitch()
                    * (1.0 - BottleMotion.smooth((t - 64) / 12.0)),
                    0.035 * window(t, 21, 27, 36, 45), 0);
        }
        // Camera lift rises while the jar goes to the mouth (34–48) and falls back over 16 ticks
        // after eating ends.
        double lift = window(t, 34, 48, BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration),
                64 + BottleMotion.sipTicks(duration));
        int sipDuration = BottleMotion.sipTicks(duration);
        // Same 0–40 shake clock as sample uses, but it is evaluated only while 48 ≤ t ≤ 48 +
        // sipTicks.
        double shake = t >= 48 && t <= 48 + sipDuration
                ? InertialGestures.jamCamera((t - 48) * 40.0 / sipDuration) : 0;
        return new Camera(0.06 * lift + 0.16 * MotionDetail.settle(t, 27, 6) + shake, -0.015 * lift, 0);
    }

    public static List<AnimationSoundTimeline.Cue> inspectionSounds() {
        return List.of(
                new AnimationSoundTimeline.Cue(6, "inspect_lift", 0.36F, 1.00F),
                new AnimationSoundTimeline.Cue(19, "inspect_turn", 0.14F, 1.02F),
                new AnimationSoundTimeline.Cue(28, "inspect_settle", 0.18F, 1.04F),
                new AnimationSoundTimeline.Cue(32, "inspect_turn", 0.17F, 0.99F),
                new AnimationSoundTimeline.Cue(40, "inspect_turn", 0.17F, 1.02F),
                new AnimationSoundTimeline.Cue(48, "inspect_turn", 0.16F, 0.98F),
                new AnimationSoundTimeline.Cue(64, "inspect_settle", 0.10F, 1.02F),
                new AnimationSoundTimeline.Cue(78, "inspect_return", 0.24F, 0.98F));
    }

    public static List<AnimationSoundTimeline.Cue> eatingSounds(int duration) {
        int sip = BottleMotion.sipTicks(duration);
        // Offsets are fractions of the eating phase after tick 48; 0.54, 0.72, 0.805 and 0.89 fall
        // at or just before the ramps of sample's fill steps (0.55, 0.715, 0.80, 0.89).
        return List.of(
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.10), "jam_eat", 0.55F, 1.06F),
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.54), "inspect_turn", 0.12F, 1.06F),
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.72), "inspect_turn", 0.13F, 1.08F),
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.805), "inspect_turn", 0.13F, 1.04F),
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.89), "inspect_turn", 0.11F, 1.00F),
                new AnimationSoundTimeline.Cue(48 + (int) (sip * 0.95), "jam_eat", 0.59F, 1.00F));
    }

    /**
     * The jar counts as open from tick 28. With replacement it closes again 20 ticks after eating
     * ends, the tail tick at which sample resets the fill to 0.8.
     */
    public static boolean open(Action action, double t, int duration, boolean replacement) {
        return action == Action.DRINK && t >= 28
                && (!replacement || t < BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration) + 20);
    }

    public static boolean detached(Action action, double t) {
        return action == Action.DRINK && t > 15 && t < CAP_FLIGHT_END;
    }

    public static boolean visible(Action action, double t, int duration, boolean replacement) {
        // The cap is hidden only during the eating action, after its flight ends, while the jar is
        // open.
        return action != Action.DRINK || t < CAP_FLIGHT_END || !open(action, t, duration, replacement);
    }

    /**
     * Builds the frame in the jar's rotated space. The main hand follows the jar grip, blends to a
     * can-style hold, and is replaced during the draw toss and the inspect flip. The cap is
     * carried and thrown, and the helper arm pinches the cap and fades with assistance.
     */
    public static BottleRig.Frame rig(DrinkProfile p, Pose pose, Action action, double t, int duration,
            int side, boolean slim) {
        float scale = p.renderScale();
        float u = scale / 16.0F;
        Quaternionf q = BottleRig.rotation(pose, side);
        Vector3f pivot = new Vector3f((float) (side * pose.x() * 0.75), (float) (pose.y() * 0.75 + 0.30 * scale),
                (float) (pose.z() * 0.75));
        Vector3f grip = BottleRig.idleGripOffset(side, slim);
        grip.x += side * 0.016F;
        // Undoing the REST rotation first lets the grip be rotated by the current pose, so the
        // hand keeps its idle offset relative to the jar.
        BottleRig.rotation(REST, side).conjugate().transform(grip);
        grip.mul(p.width() / 4.0F * p.scale(), 1.0F, p.depth() / 4.0F * p.scale());
        grip.y += -1.4500003F * u;
        Vector3f palm = new Quaternionf(q).transform(new Vector3f(grip)).add(pivot);
        // -1 for other actions keeps the toss branch below from running.
        double flight = action == Action.DRAW ? t
                : action == Action.DRINK ? (t - (BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration) + 22)) * 19.0 / 18.0 : -1.0;
        Quaternionf right = new Quaternionf(q).mul(BottleRig.rotation(REST, side).conjugate())
                .mul(BottleRig.armRotation(ArmMotion.REST, side, false));
        BottleRig.Transform main = new BottleRig.Transform(palm, right);
        if (action == Action.DRINK || action == Action.INSPECT) {
            int sipEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
            // During inspection the hold runs for the whole animation; during eating it ends
            // within one tick just after stow begins.
            float handoff = (float) (action == Action.INSPECT
                    ? window(t, 0, 10, 76, INSPECT_TICKS)
                    : window(t, 0, 10, sipEnd + 5, sipEnd + 6));
            Vector3f rest = canContact(p, side, slim);
            Vector3f restPos = new Quaternionf(q).transform(rest).add(pivot);
            Quaternionf armRest = canArm(pose, action, t, duration, side);
            main = blend(main, new BottleRig.Transform(restPos, armRest), handoff);
        }
        if (flight >= 4.5 && flight <= 12.0) {
            // The hand traces its own sideways curve while the jar is in the air, with the same
            // ±0.144 end slopes as draw's arc.
            Pose held = curve(List.of(new Key(4.5, TOSS), new Key(7.2, TOSS.offset(0.42, -0.13, 0.10, 0, 0)),
                    new Key(8.6, TOSS.offset(0.42, -0.13, 0.10, 0, 0)), new Key(12, TOSS)),
                    flight, 0.14400000000000002, -0.14400000000000002);
            Vector3f pos = BottleRig.rotation(held, side).transform(new Vector3f(grip))
                    .add(pivot(held, p, side));
            main = new BottleRig.Transform(pos, right);
        }
        if (action == Action.INSPECT && t >= 20 && t <= 28) {
            Pose held = curve(List.of(new Key(20, DISPLAY),
                    new Key(22, DISPLAY.offset(0.015, 0.080, -0.005, 4, 0)),
                    new Key(25, DISPLAY.offset(0.010, 0.050, 0, 2, 0)), new Key(28, DISPLAY)),
                    t, 0.15, -0.15);
            Vector3f pos = BottleRig.rotation(held, side).transform(canContact(p, side, slim))
                    .add(pivot(held, p, side));
            main = new BottleRig.Transform(pos, canArm(held, action, t, duration, side));
        }

        float[] cp = p.capPivot();
        Vector3f capLocal = new Vector3f((cp[0] - 8) * u, (cp[1] - 4.8F) * u, (cp[2] - 8) * u);
        // From tick 27 until the cap flight ends, the cap is tied to the jar pose at tick 27, when
        // the twist finished, instead of the current pose.
        boolean carriedCap = action == Action.DRINK && t > 27 && t < CAP_FLIGHT_END;
        Pose restCapPose = carriedCap ? sample(Action.DRINK, 27, duration, false) : pose;
        Quaternionf qCapRest = BottleRig.rotation(restCapPose, side);
        Quaternionf capQ = new Quaternionf(qCapRest);
        if (carriedCap) {
            // Lifts the cap off the rim over ticks 27–30.
            capLocal.y += (float) (0.145 * BottleMotion.smooth((t - 27.0) / 3.0));
        }
        Vector3f cap = new Quaternionf(qCapRest).transform(capLocal).add(carriedCap ? pivot(restCapPose, p, side) : pivot);
        if (carriedCap) {
            cap.z -= (float) (0.025 * BottleMotion.smooth((t - 30.0) / 3.0));
        }
        Vector3f pinch = new Quaternionf().rotateY((float) YAW)
                .transform(new Vector3f(0.65F, 0.0F, -0.65F));
        pinch.add(8 - cp[0], 6.5F - cp[1], 8 - cp[2]).mul(u);
        Vector3f helper = new Quaternionf(qCapRest).transform(pinch).add(cap)
                .add(-side * 0.025F, -0.020F, 0.035F);
        // After tick 33 the cap is thrown: y follows 0.026e - 0.0065e², z moves -0.11 per tick,
        // and the cap spins 22° per tick, while the helper drops away.
        if (carriedCap && t > 33) {
            double e = t - 33;
            double lift = BottleMotion.smooth(e / 9.0);
            cap.add(0, (float) (0.026 * e - 0.0065 * e * e), (float) (-0.11 * e));
            capQ.rotateX((float) Math.toRadians(22 * e)).rotateZ((float) Math.toRadians(-side * 8 * e));
            helper.add((float) (-side * 0.15 * lift), (float) (-0.65 * lift), (float) (0.03 * lift));
        }

        double amount = assistance(action, t, duration);
        // Pry bump: rises over ticks 27–30 and falls over 34–42.
        double pry = BottleMotion.smooth((t - 27) / 3) * (1.0 - BottleMotion.smooth((t - 34) / 8));
        ArmMotion.Pose helperPose = new ArmMotion.Pose(
                (4.0 + 12.0 * pry) * amount - 0.80 * strain(t),
                (4.0 + 6.0 * pry) * amount, 0.0);
        BottleRig.Transform secondary = new BottleRig.Transform(helper, BottleRig.armRotation(helperPose, -side, true));
        // Outside the pinch window the helper is pulled toward a fixed low point as assistance
        // drops; with assistance at 0 it sits exactly at (-side × 0.80, -1.05, -0.95).
        if (action != Action.DRINK || t < 15 || t >= 44) {
            secondary = new BottleRig.Transform(new Vector3f(secondary.position())
                    .lerp(new Vector3f(-side * 0.80F, -1.05F, -0.95F), (float) (1.0 - amount)), secondary.rotation());
        }
        return new BottleRig.Frame(new BottleRig.Transform(pivot, q), main, secondary,
                new BottleRig.Transform(cap, capQ), amount);
    }

    /**
     * -22.5° yaw shared by the cap pinch offset and canContact's sideways shift.
     */
    private static final double YAW = Math.toRadians(-22.5);

    /**
     * Same grip construction as rig but 1.8 units lower and shifted sideways along YAW, a narrower
     * shift when slim.
     */
    private static Vector3f canContact(DrinkProfile p, int side, boolean slim) {
        Vector3f result = BottleRig.idleGripOffset(side, slim);
        BottleRig.rotation(REST, side).conjugate().transform(result);
        result.mul(p.width() / 4.0F * p.scale(), 1.0F, p.depth() / 4.0F * p.scale());
        result.y += -1.8000002F * p.renderScale() / 16.0F;
        result.add(new Quaternionf().rotateY((float) YAW).transform(
                new Vector3f(-side * (slim ? 0.30F : 0.40F), 0.0F, 0.0F).mul(p.renderScale() / 16.0F)));
        return result;
    }

    private static Quaternionf canArm(Pose pose, Action action, double t, int duration, int side) {
        // Arm lift follows the jar's pitch and height relative to REST, clamped to -18..50, and
        // sweep follows x, clamped to ±10.
        double lift = Math.max(-18, Math.min(50, (pose.pitch() - REST.pitch()) * 0.48 + (pose.y() - REST.y()) * 24));
        double sweep = Math.max(-10, Math.min(10, (pose.x() - REST.x()) * 22));
        if (action == Action.INSPECT) {
            lift += 20 * window(t, 5, 19, 67, INSPECT_TICKS);
        } else {
            int sipEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
            double mouth = window(t, 34, 43, sipEnd, sipEnd + 6);
            // Near the mouth, lift is blended toward 0.62 of the pitch change, with the cap-twist
            // tremble added on top.
            lift += (0.62 * (pose.pitch() - REST.pitch()) - lift) * mouth;
            lift += 0.65 * strain(t);
        }
        return BottleRig.armRotation(new ArmMotion.Pose(lift, sweep, 0.0), side, false);
    }

    private static Vector3f pivot(Pose pose, DrinkProfile p, int side) {
        // Same pivot formula as the one rig builds from its own pose, reused for poses other than
        // the current one.
        return new Vector3f((float) (side * pose.x() * 0.75), (float) (pose.y() * 0.75 + 0.30 * p.renderScale()),
                (float) (pose.z() * 0.75));
    }

    private static BottleRig.Transform blend(BottleRig.Transform a, BottleRig.Transform b, float f) {
        // Position is interpolated linearly and rotation by slerp, so f = 0 returns a and f = 1
        // returns b.
        return new BottleRig.Transform(new Vector3f(a.position()).lerp(b.position(), f),
                new Quaternionf(a.rotation()).slerp(b.rotation(), f));
    }
}
