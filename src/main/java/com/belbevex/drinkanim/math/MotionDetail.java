/*
 * Layers secondary motion onto sampled poses: quarter turns, damped wobbles after gestures, grip
 * recoil, camera nudges and swallow bobs. settle, a windowed damped oscillation, is the shared
 * building block; the other methods start it at fixed ticks and add the results together. Camera
 * pulses start 0.6 ticks after the pose pulses they match.
 */
package com.belbevex.drinkanim.math;

public final class MotionDetail {
    public static double turnProgress(double u) {
        // Clamping confines each turn to its window. The argument u + 0.30·sin(πu) still rises
        // steadily from 0 to 1, because its slope 1 + 0.3π·cos(πu) stays positive, so the sine
        // only moves progress earlier (u = 0.5 gives 0.8).
        u = Math.max(0, Math.min(1, u));
        return BottleMotion.smooth(u + 0.30 * Math.sin(Math.PI * u));
    }

    public static double turnYaw(double tick, int start) {
        double yaw = BottleMotion.IDLE.yaw();
        // There are four 90-degree turns, each 7 ticks long and 16 ticks apart, so from start + 55
        // the yaw sits 360 degrees past idle.
        for (int i = 0; i < 4; i++) yaw += 90 * turnProgress((tick - start - 16 * i) / 7);
        return yaw;
    }

    /** Damped oscillation that eases in from zero and fades out to rest before the duration ends. */
    public static double settle(double tick, double start, double duration) {
        double u = tick - start;
        if (u <= 0 || u >= duration) return 0;
        // The first factor eases in over 1.4 ticks; the last factor's argument runs from 0 at
        // duration − 3 to 1 at duration, fading the wobble out.
        return BottleMotion.smooth(u / 1.4) * Math.sin(u * 0.87) * Math.exp(-u * 0.34)
                * (1 - BottleMotion.smooth((u - duration + 3) / 3));
    }

    public static BottleMotion.Pose facet(BottleMotion.Pose p, double tick, int start) {
        double xLift = 0, yFollow = 0;
        for (int i = 0; i < 4; i++) {
            // Each beat's lift pulse spans its 7 turning ticks, and the follow settle starts as
            // the turn ends and lasts 9 ticks.
            double s = start + 16 * i;
            xLift += BottleMotion.gesturePulse(tick, s, 7);
            yFollow += settle(tick, s + 7, 9);
        }
        // turnYaw replaces the incoming yaw rather than offsetting it.
        return new BottleMotion.Pose(p.x() + 0.011 * xLift, p.y() + 0.022 * xLift - 0.013 * yFollow,
                p.z() - 0.015 * xLift + 0.008 * yFollow, p.pitch() + 2.1 * xLift - 2.4 * yFollow,
                turnYaw(tick, start), p.roll() - 1.2 * xLift + 1.0 * yFollow, p.fill());
    }

    public static BottleMotion.Pose gripResponse(DrinkProfile profile, BottleMotion.Action action, double tick, int window, BottleMotion.Pose base) {
        double torque = 0, follow = 0;
        if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW) return base;
        if (action == BottleMotion.Action.INSPECT) {
            ContainerAnimations.Family family = ContainerAnimations.family(profile);
            torque = BottleMotion.gesturePulse(tick, 3, 7);

            // Swirl inspections skip this settle; brandy starts it at tick 25 instead of 16.
            if (!CupAnimations.swirlInspection(profile)) {
                follow += settle(tick, family == ContainerAnimations.Family.BRANDY ? 25 : 16, 7);
            }
            if (family == ContainerAnimations.Family.SPORTS) {
                follow += settle(tick, 32, 7) + settle(tick, 42, 7);
            } else if (family == ContainerAnimations.Family.WATER) {
                torque += 2.3 * BottleMotion.gesturePulse(tick, 18, 12);
                follow += 2.6 * settle(tick, 48, 8);
            }
            if (family != ContainerAnimations.Family.WATER) follow += 0.6 * settle(tick, 96, 7);
        } else if (action == BottleMotion.Action.DRINK) {
            torque = 0.5 * BottleMotion.gesturePulse(tick, 10, 7);
            // A corked bottle settles at tick 31; a container that is not a cup, can or beer gets
            // a weaker settle at 34; the rest keep follow at 0.
            if (profile.cork()) follow = settle(tick, 31, 6);
            else if (!profile.cup() && !profile.can() && profile.style() != DrinkProfile.Style.BEER) follow = 0.6 * settle(tick, 34, 6);
        }
        return base.offset(0, -0.018 * torque - 0.024 * follow, 0.012 * torque + 0.012 * follow, -1.2 * torque - 2.1 * follow, 0);
    }

    public static double gripCamera(DrinkProfile p, BottleMotion.Action action, double tick) {
        if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW) return 0;
        // The camera trails the gripResponse drink settle (31 or 34) by half a tick.
        if (action == BottleMotion.Action.DRINK) return p.cup() ? 0 : 0.45 * settle(tick, p.cork() ? 31.5 : 34.5, 6);
        if (action != BottleMotion.Action.INSPECT) return 0;

        ContainerAnimations.Family family = ContainerAnimations.family(p);
        double pulse = 0.5 * settle(tick, family == ContainerAnimations.Family.BRANDY ? 25.6 : 16.6, 7);
        // A null family uses BEER's beats; families without a case add none.
        int[] beats = family == null ? new int[]{29, 45, 61, 77} : switch (family) {
            case WATER -> new int[]{48};
            case RUM -> new int[]{30, 46, 62, 78};
            case BEER -> new int[]{29, 45, 61, 77};
            case SPORTS -> new int[]{32, 42};
            default -> new int[0];
        };
        for (int beat : beats) pulse += 0.55 * settle(tick, beat + 0.6, 7);
        return pulse;
    }

    public static double swallow(double tick, int window) {
        double swallow = 0;
        // Each cue starts its own 8-tick settle one tick later, and overlapping settles add up.
        for (AnimationSoundTimeline.Cue cue : AnimationSoundTimeline.drinking(window)) swallow += settle(tick, cue.tick() + 1, 8);
        return swallow;
    }

    private MotionDetail() {}
}
