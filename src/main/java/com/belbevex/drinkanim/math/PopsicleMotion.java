/*
 * Produces the popsicle's time-driven motion by sampling fixed keyframe tables through Track, a
 * cubic Hermite interpolator with monotone tangents, into poses, camera sway, wrist wobble and
 * mouth offsets. For the inspect sequence, inspectRig calls inspectProp, which maps the inspect
 * tick through PEEK_CLOCK into a time for extract, starting from the looseSeat rest. helper then
 * places the helper arm's palm on the stick, and reach blends that palm in from behind. All
 * methods are static; the tables are built once at class initialisation and are only read
 * afterwards.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Keyframed popsicle motion.
 *
 * The popsicle reuses the bottle's rig and grip machinery, but has its own
 * timetable of drink, inspect and camera curves.
 */
final class PopsicleMotion
{
    /**
     * Length of the inspect sequence in ticks; it equals the time of the last INSPECT key and the
     * end of the camera fade-out in inspectCamera.
     */
    static final int INSPECT_TICKS = 104;

    /**
     * Samples the drinking curve at the given tick.
     */
    static BottleMotion.Pose drink(final double t)
    {
        // The six sampled channels are x, y, z, pitch, yaw and roll in that order; fill is not
        // keyed and stays at 0.80.
        final double[] p = DRINK.sample(t);
        return new BottleMotion.Pose(p[0], p[1], p[2], p[3], p[4], p[5], 0.80);
    }

    static Quaternionf upright(final int side)
    {
        // JOML post-multiplies, so on a vector the -178° X turn acts first, then the Z roll, then
        // the Y yaw; side flips the signs of yaw and roll, e.g. side=1 gives 12° and -6°.
        return new Quaternionf().rotationY(rad(side * 12)).rotateZ(rad(-side * 6)).rotateX(rad(-178));
    }

    static BottleRig.Transform looseSeat(final DrinkProfile p, final BottleRig.Frame rig, final int side, final double amount)
    {
        final BottleRig.Transform rest = ServingAnimations.seated(p, rig);
        final Vector3f pivot = ServingAnimations.tip(p).mul(0.65F);
        final Quaternionf lean = new Quaternionf().rotationZ(rad(side * 14 * amount));
        final Quaternionf rotation = new Quaternionf(lean).mul(rest.rotation());
        // Keeps the pivot, 65% of the way along the tip vector, at its seated world position:
        // fixed is chosen so that rotation·pivot + fixed equals restRotation·pivot + restPosition.
        // With amount=0 the lean is identity and fixed reduces to the rest position.
        final Vector3f fixed = rest.rotation().transform(new Vector3f(pivot)).add(rest.position());
        fixed.sub(rotation.transform(pivot));
        // Side-dependent slide of the handle, scaled by how loose the seat is.
        final Vector3f wrapperPivot = side > 0
            ? new Vector3f(0.0F, 0.0F, 0.020F)
            : new Vector3f(0.020F, 0.0F, -0.008F);
        // This slide grows linearly with amount and is expressed in the bottle's frame, not the
        // popsicle's.
        fixed.add(rig.bottle().rotation().transform(new Vector3f(wrapperPivot).mul((float) amount)));
        final Vector3f loosenedPivot = new Vector3f(0.035F, 0.020F, 0.047F);
        // amount·(1−amount) is zero at both ends and peaks at 0.25 for amount 0.5, so this offset
        // only shows mid-transition, e.g. (0.00875, 0.005, 0.01175) at amount 0.5.
        fixed.add(rig.bottle().rotation().transform(loosenedPivot
            .mul((float) (amount * (1.0D - amount)))));
        return new BottleRig.Transform(fixed, rotation);
    }

    /**
     * Piecewise trajectory.  Up to t=8 the stick is lifted and moved sideways
     * out of the seat; afterwards it turns and travels toward the mouth.
     */
    static BottleRig.Transform extract(final DrinkProfile p, final double t, final int side,
                                       final BottleRig.Transform rest, final Vector3f mouthGrip, final Quaternionf mouthRotation)
    {
        // The lift leans the rest rotation by -side·14° about Z and uses a side-specific offset,
        // so each side pulls out along its own path.
        final Vector3f lift = new Quaternionf().rotationZ(rad(-side * 14)).mul(rest.rotation())
            .transform(side > 0 ? new Vector3f(0.0F, 0.18F, 0.040F) : new Vector3f(-0.045F, 0.18F, 0.005F));
        final Vector3f lateral = new Vector3f(-side * 0.18F, 0.0F, 0.28F);
        if (t <= 8.0D)
        {
            // Lift starts at t=4 over a 2.8-tick span; the sideways exit starts at t=6.4 and
            // reaches the full lateral offset exactly at t=8, where exitCurve(1)=1.
            final Vector3f pos = new Vector3f(rest.position())
                .fma((float) BottleMotion.smooth((t - 4.0D) / 2.8D), lift)
                .fma((float) exitCurve((t - 6.4D) / 1.6D), lateral);
            return new BottleRig.Transform(pos, new Quaternionf(rest.rotation()));
        }
        // Turn from the drink pose toward the mouth, settling onto the mouth
        // rotation only near the end of the approach.
        final float blend = (float) BottleMotion.smooth((t - 8.0D) / 5.0D);
        // Starts from the drink pose at tick 8 leaned by side·14° about Z, then adds up to 140°
        // more about Z as blend grows; the slerp toward mouthRotation only begins after t≈11.33
        // and spans about 1.67 ticks.
        final Quaternionf start = new Quaternionf().rotationZ(rad(side * 14))
            .mul(BottleRig.rotation(drink(8.0D), side));
        final Quaternionf turn = new Quaternionf().rotationZ(rad(side * 140 * blend)).mul(start);
        turn.slerp(mouthRotation, (float) BottleMotion.smooth((t - 11.3333333333D) / 1.6666666667D));
        // The point halfway along the tip vector is what travels along the curve; the returned
        // position is back-solved so this point, not the origin, follows the path.
        final Vector3f center = ServingAnimations.tip(p).mul(0.50F);
        // Approximate velocity at tick 8 of the drink keeps the path tangent
        // to the drinking trajectory.
        final BottleRig.Transform anchor = BottleRig.solve(DrinkMotion.sample(p, BottleMotion.Action.DRINK, 8.0D, 32, true), BottleMotion.Action.DRINK, 8.0D, 32, side, false, p).cork();
        final BottleRig.Transform preceding = BottleRig.solve(DrinkMotion.sample(p, BottleMotion.Action.DRINK, 7.99D, 32, true), BottleMotion.Action.DRINK, 7.99D, 32, side, false, p).cork();
        // The difference is taken over 0.01 ticks, so direction is in units per tick; curve
        // multiplies it by the 6-tick span, matching that scale.
        final Vector3f direction = new Vector3f(anchor.position()).sub(preceding.position()).div(0.01F);
        final Vector3f a = anchor.rotation().transform(new Vector3f(center)).add(anchor.position());
        final Vector3f b = mouthRotation.transform(new Vector3f(center)).add(mouthGrip);
        // Sideways bulge during the travel keeps the path off the midline.
        final float travel = (float) BottleMotion.smooth((t - 8.0D) / 6.0D);
        // Hermite from a with the drink velocity to b with zero velocity over t=8–14; the bulge
        // factor 4·travel·(1−travel) is 1 at travel 0.5, so the largest sideways shift is 0.12
        // toward -side.
        final Vector3f moving = curve(a, b, direction, new Vector3f(), 8.0D, 14.0D, t)
            .add(-side * 0.12F * 4.0F * travel * (1.0F - travel), 0.0F, 0.0F);
        // Subtracting the rotated center makes turn·center + position land exactly on the curve
        // point.
        return new BottleRig.Transform(moving.sub(turn.transform(center)), turn);
    }

    private static double exitCurve(double u)
    {
        // Clamping holds the exit at 0 before its window and at 1 after it.
        u = Math.max(0.0D, Math.min(1.0D, u));
        // u²(2−u) starts with zero slope and ends with slope 1, so the motion eases in but is
        // still moving when it ends; u=0.5 gives 0.375.
        return u * u * (2.0D - u);
    }

    /** Ramps in over t=8–18; releases fully around t≈84. */
    static double inspectAssistance(final double t)
    {
        // inspectProp passes this same product to looseSeat as the seat amount, so assistance and
        // seat loosening rise and fall together.
        return BottleMotion.smooth((t - 8.0D) / 10.0D) * (1.0D - BottleMotion.smooth((t - 72.0D) / 12.0D));
    }

    /** Prop rotation lock: held from about t=18 until released over t=72–78. */
    static double inspectLock(final double t)
    {
        // Compared with inspectAssistance, the lock engages later (from t=12 over 6 ticks) and
        // releases twice as fast (6 ticks from t=72 instead of 12).
        return BottleMotion.smooth((t - 12.0D) / 6.0D) * (1.0D - BottleMotion.smooth((t - 72.0D) / 6.0D));
    }

    private static BottleRig.Transform inspectProp(final DrinkProfile p, final double t, final int side, final BottleRig.Frame rig)
    {
        // A single glance peaking at t=43, driven by the held clock.
        final double look = pulse(t, 34.0D, 43.0D, 56.0D);
        // PEEK_CLOCK turns the inspect tick into an extract time: 4 up to t=18, rising to 14 by
        // t=38, held to t=50, back to 4 by t=70 and kept at 4 afterwards because Track.sample
        // holds end values; at 4, exitCurve is clamped to 0 so no sideways exit applies.
        final double phase = PEEK_CLOCK.sample(t)[0];
        final Quaternionf rotation = upright(side).rotateY(rad(side * 8 * look));
        // The mouth grip shifts with the glance, e.g. x moves from -side·0.190 to -side·0.202 when
        // look is 1.
        final Vector3f grip = new Vector3f((float) (-side * (0.190D + 0.012D * look)), (float) (-0.240D + 0.008D * look), -0.720F);
        return extract(p, phase, side,
            looseSeat(p, rig, side,
                BottleMotion.smooth((t - 8.0D) / 10.0D) * (1.0D - BottleMotion.smooth((t - 72.0D) / 12.0D))), grip, rotation);
    }

    static BottleRig.Frame inspectRig(final DrinkProfile p, final double t, final int side, final boolean slim, final BottleRig.Frame rig)
    {
        final BottleRig.Transform prop = inspectProp(p, t, side, rig);
        // The helper is driven by the same clock value as extract, so its arm blend stays in step
        // with the prop's path.
        final BottleRig.Transform contact = helper(p, prop, side, slim, PEEK_CLOCK.sample(t)[0]);
        final Vector3f behind = new Vector3f(-side * 0.720F, -0.950F, -0.900F);
        // The helper palm reaches in from behind over t=8–18 and withdraws
        // from the t=72 contact over t=72–84.
        final double reach = BottleMotion.ease((t - 8.0D) / 10.0D);
        final double retreat = BottleMotion.ease((t - 72.0D) / 12.0D);
        Vector3f palm = reach(behind, contact.position(), side, reach);
        Quaternionf rotation = new Quaternionf(contact.rotation());
        if (retreat > 0.0D)
        {
            // After t=70 the clock sits at 4, so helper(inspectProp at t=72, time 4) is exactly
            // the live contact at t=72; the retreat backs out from that point along the reach
            // curve, while the rotation stays the live contact rotation.
            palm = reach(behind, helper(p, inspectProp(p, 72.0D, side, rig), side, slim, 4.0D).position(), side, 1.0D - retreat);
        }
        return new BottleRig.Frame(rig.bottle(), rig.hand(), new BottleRig.Transform(palm, rotation), prop, inspectAssistance(t));
    }

    private static Vector3f reach(final Vector3f hidden, final Vector3f target, final int side, final double u)
    {
        final float v = (float) u;
        final float w = 1.0F - v;
        // Cubic Bézier from hidden to target: u=0 returns hidden and u=1 returns target, and both
        // inner control points are raised 0.22 in y and pushed forward in z, so the palm arcs up
        // and in instead of moving straight.
        return new Vector3f(hidden).mul(w * w * w)
            .fma(3.0F * w * w * v, new Vector3f(hidden).add(-side * 0.08F, 0.22F, 0.15F))
            .fma(3.0F * w * v * v, new Vector3f(target).add(-side * 0.28F, 0.22F, 0.65F))
            .fma(v * v * v, target);
    }

    /**
     * The helper arm's transform while it takes hold of the popsicle's stick.
     */
    static BottleRig.Transform helper(final DrinkProfile p, final BottleRig.Transform prop, final int side, final boolean slim, final double t)
    {
        // recovery is 0 for the clock values 4–14 that inspectRig passes, because RECOVERY's first
        // key is at 14 with value 0 and sampling before it returns that value.
        final Quaternionf original = BottleRig.armRotation(new ArmMotion.Pose(35.0D - 3.5D * recovery(t), -1.0D - 1.5D * recovery(t), 0.0D), -side, false);
        final Quaternionf ready = BottleRig.armRotation(new ArmMotion.Pose(25.0D, 0.0D, -45.0D), -side, false)
            .slerp(BottleRig.armRotation(new ArmMotion.Pose(35.0D, -20.0D, 30.0D), -side, false), (float) BottleMotion.smooth((t - 4.0D) / 4.0D));
        // held keeps the arm in the same relation to the prop as original has to the upright pose;
        // when the prop rotation equals upright(side), held equals original.
        final Quaternionf held = new Quaternionf(prop.rotation()).mul(upright(side).conjugate()).mul(original);
        final Quaternionf middle = BottleRig.armRotation(new ArmMotion.Pose(30.0D, -15.0D, 15.0D), -side, false);
        final float blend = (float) BottleMotion.smooth((t - 8.0D) / 5.0D);
        // Quadratic Bézier in rotation space by nested slerps: blend 0 gives ready, blend 1 gives
        // held, with middle shaping the path between; the copies keep ready and middle from being
        // changed in place.
        final Quaternionf arm = new Quaternionf(ready).slerp(middle, blend).slerp(new Quaternionf(middle).slerp(held, blend), blend);
        // Grip point on the stick, in model units scaled by the profile.
        final Vector3f wood = new Vector3f(0.0F, 1.367F, 0.5664F).mul(p.renderScale() / 16.0F);
        final Vector3f grip = prop.rotation().transform(new Vector3f(wood)).add(prop.position());
        // At blend 1 arm equals held, and arm·finalContact reduces to prop·(wood − offset), so the
        // returned position becomes the prop position plus the prop-rotated offset, whatever
        // original is.
        final Vector3f finalContact = new Quaternionf(original).conjugate().mul(upright(side))
            .transform(new Vector3f(wood).sub(0.0F, 0.03695518F, 0.01530734F));
        // Starting palm offset, mirrored by side and narrower for slim arms; every palm offset
        // here is scaled by 0.04375.
        final Vector3f initial = new Vector3f(side * (slim ? 1.45F : 1.95F), -0.40F, -1.95F).mul(0.04375F);
        // Palm offset leaning toward the ice while the grip changes hands.
        final Vector3f towardIce = new Quaternionf(arm).conjugate().mul(prop.rotation()).transform(new Vector3f(0.0F, -0.9238795F, -0.3826834F));
        // tanh(4·c) squashes each direction component into (−1, 1), so this offset stays within
        // 1.75·0.04375 (1.25 on x for slim) however the prop is turned.
        final Vector3f middleContact = new Vector3f((float) Math.tanh(towardIce.x * 4.0F) * (slim ? 1.25F : 1.75F), -0.10F, (float) Math.tanh(towardIce.z * 4.0F) * 1.75F)
            .mul(0.04375F);
        // Same nested blend as the rotation, from initial through middleContact to finalContact;
        // initial is changed in place, which matters nowhere else since it is a fresh vector.
        final Vector3f palm = initial.lerp(middleContact, blend).lerp(new Vector3f(middleContact).lerp(finalContact, blend), blend);
        return new BottleRig.Transform(grip.sub(arm.transform(palm)), arm);
    }

    private static Vector3f curve(final Vector3f a, final Vector3f b, final Vector3f va, final Vector3f vb,
                                  final double start, final double stop, final double t)
    {
        // u is clamped, so outside [start, stop] the curve returns a or b.
        final float u = (float) Math.max(0.0D, Math.min(1.0D, (t - start) / (stop - start)));
        final float u2 = u * u;
        final float u3 = u2 * u;
        // Tangents are multiplied by the span h, so va and vb are velocities per unit of t rather
        // than per unit of u.
        final float h = (float) (stop - start);
        return new Vector3f(a).mul(2.0F * u3 - 3.0F * u2 + 1.0F)
            .fma((u3 - 2.0F * u2 + u) * h, va)
            .fma(-2.0F * u3 + 3.0F * u2, b)
            .fma((u3 - u2) * h, vb);
    }

    private static final class Track
    {
        private final double[][] keys;
        /**
         * Per-key tangent for each channel; column 0 (time) and the first and last keys keep a
         * tangent of 0.
         */
        private final double[][] velocity;

        Track(final double[][] keys)
        {
            this.keys = keys;
            // Assumes all rows are as wide as the first and that key times increase.
            this.velocity = new double[keys.length][keys[0].length];
            for (int i = 1; i < keys.length - 1; ++i)
            {
                for (int c = 1; c < keys[0].length; ++c)
                {
                    final double h0 = keys[i][0] - keys[i - 1][0];
                    final double h1 = keys[i + 1][0] - keys[i][0];
                    final double a = (keys[i][c] - keys[i - 1][c]) / h0;
                    final double b = (keys[i + 1][c] - keys[i][c]) / h1;
                    // Weighted harmonic mean of the two neighbouring slopes; when they differ in
                    // sign or either is flat the tangent stays 0, so the curve cannot overshoot
                    // the keys. Equal spacing of 1 with slopes 1 and 3 gives 6/(3+1)=1.5.
                    if (a * b > 0.0D) this.velocity[i][c] = 3.0D * (h0 + h1) / ((2.0D * h1 + h0) / a + (h1 + 2.0D * h0) / b);
                }
            }
        }

        double[] sample(final double t)
        {
            int b = 1;
            while (b < keys.length && t >= keys[b][0]) ++b;
            final int a = Math.max(0, b - 1);
            b = Math.min(b, keys.length - 1);
            final double h = keys[b][0] - keys[a][0];
            final double u = h == 0.0D ? 0.0D : Math.max(0.0D, Math.min(1.0D, (t - keys[a][0]) / h));
            final double u2 = u * u;
            final double u3 = u2 * u;
            // The time column is dropped, so results are indexed from the first value channel.
            final double[] result = new double[keys[0].length - 1];
            for (int c = 1; c < keys[0].length; ++c)
                result[c - 1] = (2.0D * u3 - 3.0D * u2 + 1.0D) * keys[a][c]
                    + (u3 - 2.0D * u2 + u) * h * velocity[a][c]
                    + (-2.0D * u3 + 3.0D * u2) * keys[b][c]
                    + (u3 - u2) * h * velocity[b][c];
            return result;
        }
    }

    /**
     * Columns are time, then x, y, z, pitch, yaw, roll as read by drink; the first row is the pose
     * that INSPECT starts and ends on and the zero point of both camera functions.
     */
    private static final Track DRINK = new Track(new double[][]{
        {0.00,.48,-.69,-1.08,-3,155,0},{1.50,.46,-.70,-1.06,-4,155,1},{4.00,.08,-.71,-.92,-4,155,4},{8.00,.08,-.77,-.92,-3,155,4},
        {11.0,.40,-.76,-1.04,-2,156,3},{14.0,.380,-.735,-1.055,-4,159,3},{17.0,.415,-.765,-1.065,-6,161,-3},{21.0,.390,-.740,-1.045,-3,160,-1},{25.0,.415,-.770,-1.060,-5,156,2},{30.0,.390,-.730,-1.040,-2,157,1},
        {34.0,.375,-.715,-1.025,-1,158,0},{37.0,.360,-.720,-1.040,-4,157,-2},{40.0,.320,-.700,-1.070,1,158,-1},
        {44.0,.180,-.570,-.995,29,162,1},{48.0,.080,-.480,-.890,48,163,2}
    });
    /**
     * Single channel with two bumps, back to 0 at t=22 and t=30; helper bends the arm pose by it.
     */
    private static final Track RECOVERY = new Track(new double[][]{{14,0},{14.8,.18},{16.5,1.18},{19.1,.43},{22,0},{23,.23},{25,.84},{27.7,.20},{30,0}});
    /** Small wrist pitch/yaw/roll wobble in degrees. */
    private static final Track WRIST = new Track(new double[][]{{8,0,0,0},{11.4,-1.6,-.7,.6},{14,0,0,0},{16.3,1.2,.7,-.5},{19,-.35,.15,.15},{22,0,0,0},{24.8,-.9,-.6,.45},{27.6,.30,.15,-.15},{30,0,0,0}});
    /** Object-space inspect curve. */
    private static final Track INSPECT = new Track(new double[][]{
        {0,.48,-.69,-1.08,-3,155,0},{6,.46,-.70,-1.06,-4,155,1},
        {14,.08,-.71,-.92,-4,155,4},{20,.08,-.73,-.92,-3,155,4},{26,.08,-.77,-.92,-3,155,4},
        {38,.39,-.72,-1.05,2,162,3},{50,.39,-.72,-1.05,1,160,3},
        {62,.08,-.77,-.92,-3,155,4},{70,.08,-.71,-.92,-4,155,4},{78,.08,-.71,-.92,-4,155,4},{84,.08,-.71,-.92,-4,155,4},
        {92,.30,-.555,-1.115,12,170,3},{96,.42,-.645,-1.100,1,169,-2},{99,.49,-.698,-1.073,-4,154,.6},{104,.48,-.69,-1.08,-3,155,0}
    });
    /**
     * Maps inspect ticks 18–70 to extract times 4–14, holding 14 from t=38 to t=50 while the
     * glance in inspectProp peaks.
     */
    private static final Track PEEK_CLOCK = new Track(new double[][]{{18,4},{26,8},{38,14},{50,14},{62,8},{70,4}});

    static double recovery(final double t)
    {
        return RECOVERY.sample(t)[0];
    }

    static Quaternionf wrist(final Quaternionf rotation, final double t, final int side)
    {
        final double[] p = WRIST.sample(t);
        // rotateXYZ changes the passed quaternion and returns it; yaw and roll are mirrored by
        // side, pitch is not.
        return rotation.rotateXYZ(rad(p[0]), rad(side * p[1]), rad(side * p[2]));
    }

    /** Small mouth offset from two pulses around t=16.8 and t=25.2. */
    static Vector3f mouthOffset(final double t, final int side)
    {
        final double a = pulse(t, 14.0D, 16.8D, 22.0D), b = pulse(t, 22.0D, 25.2D, 30.0D);
        return new Vector3f((float) (side * (-.005D * a - .004D * b)), (float) (.003D * a - .002D * b), (float) (-.006D * a + .003D * b));
    }

    static BottleMotion.Pose inspect(final double t)
    {
        final double[] p = INSPECT.sample(t);
        return new BottleMotion.Pose(p[0], p[1], p[2], p[3], p[4], p[5], .80D);
    }

    /**
     * Camera sway that follows the inspect pose slightly delayed.
     */
    static BottleMotion.Camera inspectCamera(final double t)
    {
        // Delayed by 1.5 ticks and clamped at 0 so early ticks read the first key.
        final BottleMotion.Pose lead = inspect(Math.max(0.0D, t - 1.5D));
        // Fades in over the first 6 ticks and out over t=96–104.
        final double gate = BottleMotion.smooth(t / 6.0D) * (1.0D - BottleMotion.smooth((t - 96.0D) / 8.0D));
        // Pitch +3 and yaw −155 cancel INSPECT's first key, so at t=0 all three components are 0
        // whatever the gate is.
        return new BottleMotion.Camera((lead.pitch() + 3.0D) * .035D * gate, (lead.yaw() - 155.0D) * .012D * gate, lead.roll() * .018D * gate);
    }

    /**
     * Camera sway that follows the drink curve slightly delayed and eases out
     * over t=44–48.
     */
    static BottleMotion.Camera carryCamera(final double t)
    {
        final double[] p = DRINK.sample(Math.max(0.0D, t - .9D));
        final double gate = 1.0D - BottleMotion.smooth((t - 44.0D) / 4.0D);
        // The offsets subtract DRINK's first key (x .48, y −.69, pitch −3), so up to t=0.9 the
        // sampled pose is that key and the sway is zero.
        return new BottleMotion.Camera(((p[1] + .69D) * .80D + (p[3] + 3.0D) * .006D) * gate, (p[0] - .48D) * .15D * gate, p[5] * .008D * gate);
    }

    private static double pulse(final double t, final double start, final double crest, final double end)
    {
        // Rises over [start, crest] and falls over [crest, end] as the product of two smooth
        // ramps.
        return BottleMotion.smooth((t - start) / (crest - start)) * (1.0D - BottleMotion.smooth((t - crest) / (end - crest)));
    }

    private static float rad(final double degrees)
    {
        return (float) Math.toRadians(degrees);
    }

    private PopsicleMotion()
    {
    }
}
