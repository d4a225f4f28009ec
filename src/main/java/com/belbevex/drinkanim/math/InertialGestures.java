/*
 * Adds inertial wobble to container poses, camera angles and liquid offsets on a timeline clamped
 * to 0 to 104. Drive motions (can bob, jam shake, swirl) are closed-form functions of time. The
 * second derivatives of these drives feed damped springs, which are integrated once at class load
 * into static tables sampled every STEP. The public methods read those tables by interpolation and
 * add the drive values, so callers pass only a time and a base pose. The tables are never written
 * after initialization, so the public methods can be called in any order.
 */
package com.belbevex.drinkanim.math;

public final class InertialGestures {
    /**
     * Each table holds round(104 / 0.025) + 1 = 4161 samples covering t = 0 to 104, and index 0
     * stays 0 because the loop starts at 1.
     */
    private static final double STEP = 0.025;
    /**
     * The first argument selects the drive: 0 is the can, 1 is the juice swirl, 2 is the jam and 3
     * is the cup swirl. For swirl modes the second argument picks the axis: 0 is a cosine, 1 a
     * double-frequency sine and 2 a sine.
     */
    private static final double[] CAN_PITCH = response(0, 0);
    private static final double[] JUICE_PITCH = response(1, 2);
    private static final double[] JUICE_ROLL = response(1, 0);
    private static final double[] JAM_PITCH = response(2, 0);
    private static final double[] CUP_PITCH = response(3, 2);
    private static final double[] CUP_ROLL = response(3, 0);

    private InertialGestures() { }

    // Smooth fade-in between begin and inEnd, multiplied by a smooth fade-out between outBegin and end.
    private static double window(double time, double begin, double inEnd, double outBegin, double end) {
        return BottleMotion.smooth((time - begin) / (inEnd - begin))
                * (1.0 - BottleMotion.smooth((time - outBegin) / (end - outBegin)));
    }

    static double canDrive(double time) {
        return 0.155 * Math.sin(Math.PI * (time - 30.0) / 4.0) * window(time, 27.0, 32.0, 51.0, 58.0);
    }

    private static double jamDrive(double time) {
        return -0.09 * Math.cos(Math.PI * (time - 19.0) / 3.5) * window(time, 15.0, 18.0, 20.0, 24.5)
                - 0.105 * Math.cos(Math.PI * (time - 28.0) / 2.1) * window(time, 25.5, 28.0, 36.5, 40.0);
    }

    static double swirl(double time, int channel) {
        return swirl(time, channel, false);
    }

    private static double swirl(double time, int channel, boolean cup) {
        double angle = Math.PI * (time - 27.0) / 9.0;
        // Cup swirls fade in earlier, from 10 to 22 instead of 23 to 31. Both variants fade out
        // between 68 and 81.
        double gain = window(time, cup ? 10.0 : 23.0, cup ? 22.0 : 31.0, 68.0, 81.0);
        return gain * (channel == 0 ? 0.072 * Math.cos(angle)
                : channel == 1 ? 0.007 * Math.sin(2.0 * angle)
                : 0.048 * Math.sin(angle));
    }

    // Second derivative of the driving motion by central finite differences.
    private static double acceleration(int mode, double time, int channel) {
        // The error of the three-point second difference shrinks with epsilon squared, so this
        // step trades accuracy against noise in the spring input.
        double epsilon = 0.040;
        if (mode == 2) {
            return (jamDrive(time + epsilon) - 2.0 * jamDrive(time) + jamDrive(time - epsilon)) / (epsilon * epsilon);
        }
        if (mode == 0) {
            return (canDrive(time + epsilon) - 2.0 * canDrive(time) + canDrive(time - epsilon)) / (epsilon * epsilon);
        }
        return (swirl(time + epsilon, channel, mode == 3)
                - 2.0 * swirl(time, channel, mode == 3)
                + swirl(time - epsilon, channel, mode == 3)) / (epsilon * epsilon);
    }

    // Precomputes a damped spring that follows the driving acceleration over the whole animation.
    private static double[] response(int mode, int channel) {
        double[] result = new double[(int) Math.round(104.0 / STEP) + 1];
        double angle = 0.0;
        double speed = 0.0;
        for (int i = 1; i < result.length; i++) {
            double time = i * STEP;
            // For swirl modes, channel 0 gets the opposite sign from the other channels, while the
            // can and the jam share -180.
            int gain = mode == 0 || mode == 2 ? -180 : channel == 0 ? -1350 : 1350;
            double target = gain * acceleration(mode, time, channel);
            double stiffness = mode == 2 ? 0.95 : mode == 0 ? 0.60 : 0.30;
            double damping = mode == 2 ? 0.95 : mode == 0 ? 0.70 : 0.55;
            // Speed is updated first and the new speed moves the angle. This semi-implicit Euler
            // order keeps the spring stable at this step size.
            speed += ((target - angle) * stiffness - speed * damping) * STEP;
            angle += speed * STEP;
            result[i] = angle;
        }
        return result;
    }

    // Linearly interpolates the precomputed response and fades it out after t = 88.
    private static double angle(double[] response, double time) {
        // Clamping keeps the index in range: at t = 104, exact is 4160 and j is capped at 4160.
        // Negative times read index 0, which is 0.
        double exact = Math.max(0.0, Math.min(104.0, time)) / STEP;
        int i = (int) exact;
        int j = Math.min(i + 1, response.length - 1);
        double raw = response[i] + (response[j] - response[i]) * (exact - i);
        // The fade argument runs from 0 at t = 88 to 1 at t = 100.
        return raw * (1.0 - BottleMotion.smooth((time - 88.0) / 12.0));
    }

    public static BottleMotion.Pose apply(ContainerAnimations.Family family, double time, BottleMotion.Pose base) {
        if (family == ContainerAnimations.Family.CAN) {
            double pitch = angle(CAN_PITCH, time);
            // The bob goes into the second offset slot, and a small share of the pitch is added to
            // the third.
            return base.offset(0.0, canDrive(time), 0.0012 * pitch, pitch, 0.0);
        }
        if (family == ContainerAnimations.Family.JUICE) {
            return base.offset(swirl(time, 0), swirl(time, 1), swirl(time, 2),
                    angle(JUICE_PITCH, time), angle(JUICE_ROLL, time));
        }
        return base;
    }

    public static BottleMotion.Pose apply(DrinkProfile profile, double time, BottleMotion.Pose base) {
        // A cup swirl takes precedence over the container family.
        if (CupAnimations.swirlInspection(profile)) {
            return base.offset(swirl(time, 0, true), swirl(time, 1, true), swirl(time, 2, true),
                    angle(CUP_PITCH, time), angle(CUP_ROLL, time));
        }
        return apply(ContainerAnimations.family(profile), time, base);
    }

    public static BottleMotion.Pose jamShake(double time, BottleMotion.Pose base) {
        double fade = 1.0 - BottleMotion.smooth((time - 38.0) / 2.0);
        // tanh keeps the pitch magnitude below 9, so a raw 9 becomes about 9 × tanh(1) ≈ 6.85
        // before the fade.
        double pitch = 9.0 * Math.tanh(angle(JAM_PITCH, time) / 9.0) * fade;
        double drive = jamDrive(time);
        return base.offset(0.0, drive, -0.26 * drive + 0.0012 * pitch, pitch * 0.80, 0.0);
    }

    public static double jamCamera(double time) {
        // The camera follows the jam motion 1.2 time units late, and both terms fade out from t =
        // 38.
        return (-0.45 * jamDrive(time - 1.2) + 0.01 * angle(JAM_PITCH, time - 1.2))
                * (1.0 - BottleMotion.smooth((time - 38.0) / 2.0));
    }

    public static BottleMotion.Camera camera(ContainerAnimations.Family family, double time) {
        if (family == ContainerAnimations.Family.CAN) {
            // The bob term lags by 1.3 and the pitch term by 1.2, so the camera trails the can.
            return new BottleMotion.Camera(-1.7 * canDrive(time - 1.3) + 0.032 * angle(CAN_PITCH, time - 1.2), 0.0, 0.0);
        }
        if (family == ContainerAnimations.Family.JUICE) {
            return new BottleMotion.Camera(-5.0 * swirl(time - 1.4, 2), -6.0 * swirl(time - 1.4, 0),
                    0.065 * angle(JUICE_ROLL, time - 1.6));
        }
        return new BottleMotion.Camera(0.0, 0.0, 0.0);
    }

    public static double liquid(ContainerAnimations.Family family, double time, int channel) {
        if (family == ContainerAnimations.Family.JUICE) return -6.0 * acceleration(1, time, channel);
        if (family == ContainerAnimations.Family.CAN) {
            // This is a second difference of the pitch with spacing 1, which approximates its
            // curvature around time - 1.
            double lateral = angle(CAN_PITCH, time) - 2.0 * angle(CAN_PITCH, time - 1.0)
                    + angle(CAN_PITCH, time - 2.0);
            return channel == 0 ? 0.0015 * lateral : 0.008 * lateral;
        }
        return 0.0;
    }

    public static double liquid(DrinkProfile profile, double time, int channel) {
        if (CupAnimations.swirlInspection(profile)) return -6.0 * acceleration(3, time, channel);
        // Jam profiles reuse the can branch, so their liquid follows the can pitch table, not the
        // jam table.
        return liquid(profile.jam() ? ContainerAnimations.Family.CAN : ContainerAnimations.family(profile),
                time, channel);
    }
}
