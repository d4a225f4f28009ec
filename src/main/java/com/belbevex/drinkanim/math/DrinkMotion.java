/*
 * Computes hand poses, arm poses, second-hand support weights, closure state and camera offsets
 * for beverage actions. It routes each query by profile flags and action to a specialized motion
 * family, and falls back to a built-in keyframed choreography. The pose entry point sample defers
 * to legacySample, then sampleAuthored, then sampleMotion, which builds drinking from track
 * keyframes, raised poses and tail. motionProfile swaps in the purified water profile for
 * water-cap drinking in several routers, so pose, arm, support and camera agree. baseCamera
 * re-samples poses at earlier ticks, so camera output depends on pose sampling; all members are
 * static and hold no mutable state.
 */
package com.belbevex.drinkanim.math;

import org.joml.Vector3f;

/** Resolves one sampled motion family for a beverage pose, arm pair, and camera. */
public final class DrinkMotion {
    /**
     * Rest anchor used as the first and last keyframe of the built-in tracks and as the final
     * target of the tail settle.
     */
    private static final BottleMotion.Pose REST = BottleMotion.IDLE;


    /**
     * Returns the idle blend weight for an action at a given age. A few profile and action pairs
     * get their own timing; all other cases defer to BottleMotion.idleBlend.
     */
    public static double idleBlend(DrinkProfile p, BottleMotion.Action action, double age,
                                   int duration, boolean accelerated) {
        // Food inspect fades idle out over ticks 0 to 6 and back in over ticks 54 to 60, e.g. age
        // 57 gives a re-entry argument of 0.5. Math.min caps the sum at 1.
        if (p.food() && action == BottleMotion.Action.INSPECT) {
            double open = BottleMotion.smooth(age / 6.0);
            return Math.min(1.0, 1.0 - open + BottleMotion.smooth((age - 54.0) / 6.0));
        }
        // Serving inspect, except pineapple, uses the same 6-tick fade in, and re-enters over the
        // last 6 ticks before INSPECT_TICKS.
        if (ServingAnimations.owns(p) && !ServingAnimations.pineapple(p) && action == BottleMotion.Action.INSPECT) {
            double leave = BottleMotion.smooth((age - BottleMotion.INSPECT_TICKS + 6.0) / 6.0);
            return Math.min(1.0, 1.0 - BottleMotion.smooth(age / 6.0) + leave);
        }
        // Jam drinking runs 19 ticks ahead of the shared idle timing.
        if (p.jam() && action == BottleMotion.Action.DRINK) {
            // Age 10 is looked up as age 29 in the shared curve.
            return BottleMotion.idleBlend(action, age + 19.0, duration, accelerated);
        }
        // Water inspect eases back into idle from tick 72.
        if (action == BottleMotion.Action.INSPECT
                && ContainerAnimations.family(p) == ContainerAnimations.Family.WATER
                && age >= 72.0) {
            // Ramp argument runs from 0 at tick 72 to 1 at tick 82, e.g. 0.5 at tick 77.
            return BottleMotion.smooth((age - 72.0) / 10.0);
        }
        return BottleMotion.idleBlend(action, age, duration, accelerated);
    }

    /**
     * Moves a sampled pose toward the running pose by strength. Food skips this and returns the
     * pose unchanged.
     */
    public static BottleMotion.Pose blendRunning(DrinkProfile p, BottleMotion.Action action,
                                                 BottleMotion.Pose running, double strength) {
        if (p.food()) return running;
        BottleMotion.Pose run = BottleMotion.RUN;
        // Same 0.12 lift that legacySample gives cup poses, so the run target sits at the cup's
        // height.
        if (p.cup()) run = run.offset(0, 0.12, 0, 0, 0);
        // Keep the roll continuous when the inspect pose has wrapped past 180 degrees.
        if (action == BottleMotion.Action.INSPECT
                && (ContainerAnimations.family(p) == ContainerAnimations.Family.WATER || p.jam())
                && running.roll() > 180) {
            // Shifting the target roll by 360 puts it on the same side of the wrap as a running
            // roll above 180, so mix does not swing through a full turn.
            run = run.offset(0, 0, 0, 0, 360);
        }
        // Presentation actions keep their own motion. Instead of mixing toward RUN, they add the
        // RUN minus idle difference scaled by strength; idle is sampled at tick 0 with a 16-tick
        // duration.
        if (PresentationMotion.owns(action)) {
            BottleMotion.Pose idle = sample(p, BottleMotion.Action.IDLE, 0, 16, true);
            return running.offset((run.x() - idle.x()) * strength,
                    (run.y() - idle.y()) * strength, (run.z() - idle.z()) * strength,
                    (run.pitch() - idle.pitch()) * strength,
                    (run.roll() - idle.roll()) * strength);
        }
        return running.mix(run, strength);
    }

    /**
     * Samples a container-specific motion family, falling back to the legacy
     * choreography when the rim drinking motion does not apply.
     */
    public static BottleMotion.Pose sample(DrinkProfile p, BottleMotion.Action action,
                                           double t, int duration, boolean dominantHand) {
        // Rim drinking only replaces DRINK; every other action takes the legacy path.
        if (action == BottleMotion.Action.DRINK && RimDrinkMotion.owns(p)) {
            return RimDrinkMotion.sample(p, t, duration, dominantHand);
        }
        return legacySample(p, action, t, duration, dominantHand);
    }

    /**
     * The order of the checks sets priority. Presentation is tested before the profile swap, so it
     * sees the caller's profile. Placement is tested before jam, so jam placement uses
     * PlacementMotion.
     */
    static BottleMotion.Pose legacySample(DrinkProfile p, BottleMotion.Action action,
                                          double t, int duration, boolean dominantHand) {
        if (PresentationMotion.owns(action)) return PresentationMotion.sample(p, action, t, duration);
        // From here on, a water-cap drink is treated as purified water.
        p = motionProfile(p, action);
        if (p.food()) return BaguetteMotion.sample(action, t, duration, dominantHand);
        if (action == BottleMotion.Action.PLACE) {
            return PlacementMotion.sample(p, t, dominantHand);
        }
        if (p.jam()) return JamAnimations.sample(action, t, duration, dominantHand);
        // Brass Heart only has its own motion family for drinking.
        if (BrassHeartMotion.owns(p) && action == BottleMotion.Action.DRINK)
            return BrassHeartMotion.sample(p, t, duration, dominantHand);
        // Authored poses pass through the grip response before the cup and wine adjustments are
        // layered on.
        BottleMotion.Pose pose = MotionDetail.gripResponse(p, action, t, duration,
                sampleAuthored(p, action, t, duration, dominantHand));
        if (p.cup()) pose = pose.offset(0, 0.12, 0, 0, 0);
        // Wine drinking dips the bottle during the sip. lower ramps in over ticks 35 to 48, and
        // raise ramps out from 48 plus the sip length over 12 ticks, so y drops by up to 0.075 in
        // between.
        if (p.wine() && action == BottleMotion.Action.DRINK) {
            double lower = BottleMotion.smooth((t - 35.0) / 13.0);
            double raise = 1.0 - BottleMotion.smooth((t - 48.0 - BottleMotion.sipTicks(duration)) / 12.0);
            pose = pose.offset(0, -0.075 * lower * raise, 0, 0, 0);
        }
        // Non-brandy wine inspect recenters the rotated bottle's bounds horizontally.
        if (action == BottleMotion.Action.INSPECT && p.wine()
                && p.style() != DrinkProfile.Style.BRANDY
                && ContainerAnimations.family(p) != ContainerAnimations.Family.BRANDY) {
            // Weight ramps in over ticks 6 to 22 and back out over ticks 86 to 104.
            double recenter = BottleMotion.smooth((t - 6.0) / 16.0)
                    * (1.0 - BottleMotion.smooth((t - 86.0) / 18.0));
            float scale = p.renderScale() / 16f;
            // Center of the model bounds in model units, measured from the reference point 8, 4.8,
            // 8 and converted by renderScale over 16. For example, x bounds 6 to 10 give a center
            // x of 0.
            Vector3f center = new Vector3f(
                    ((p.boundsMin()[0] + p.boundsMax()[0]) * 0.5f - 8f) * scale,
                    ((p.boundsMin()[1] + p.boundsMax()[1]) * 0.5f - 4.8f) * scale,
                    ((p.boundsMin()[2] + p.boundsMax()[2]) * 0.5f - 8f) * scale);
            // Rotates the bounds center by the current pose, so the offset reflects how the bottle
            // is turned right now.
            BottleRig.rotation(pose, 1).transform(center);
            // The target x is minus center.x divided by 0.75. Adding (target minus x) times the
            // weight moves x that fraction of the way, and at weight 1 it lands exactly on the
            // target.
            pose = pose.offset((-center.x / 0.75 - pose.x()) * recenter, 0, 0, 0, 0);
        }
        return pose;
    }

    /**
     * Picks the authored family in priority order: serving, jam, cup, container families, then the
     * built-in choreography.
     */
    private static BottleMotion.Pose sampleAuthored(DrinkProfile p, BottleMotion.Action action,
                                                    double t, int duration, boolean bottleArm) {
        if (ServingAnimations.owns(p)) {
            return ServingAnimations.sample(p, action, t, duration, bottleArm);
        }
        if (p.jam()) return JamAnimations.sample(action, t, duration, bottleArm);
        if (p.cup()) return CupAnimations.sample(p, action, t, duration, bottleArm);
        if (ContainerAnimations.owns(p)) return ContainerAnimations.sample(p, action, t, duration, bottleArm);
        BottleMotion.Pose pose = sampleMotion(p, action, t, duration, bottleArm);
        // Brandy rides 0.12 higher. While drinking, the lift is removed during the same window as
        // the wine dip: ramp in over ticks 35 to 48, ramp out after the sip.
        if (p.style() == DrinkProfile.Style.BRANDY) {
            double lower = action == BottleMotion.Action.DRINK
                    ? BottleMotion.smooth((t - 35.0) / 13.0)
                    * (1.0 - BottleMotion.smooth((t - 48.0 - BottleMotion.sipTicks(duration)) / 12.0))
                    : 0.0;
            pose = pose.offset(0, 0.120 * (1.0 - lower), 0, 0, 0);
        }
        return pose;
    }

    /**
     * Pull caps, wine inspect, idle, draw and stow use the shared BottleMotion curves, and inspect
     * uses inspect(). Everything else is drinking in three phases: opening keyframes up to tick
     * 48, the sip up to RAISE_TICKS plus the sip length, then the tail.
     */
    private static BottleMotion.Pose sampleMotion(DrinkProfile p, BottleMotion.Action action,
                                                  double t, int duration, boolean bottleArm) {
        if (p.pullCap() || (p.wine() && action == BottleMotion.Action.INSPECT)
                || action == BottleMotion.Action.IDLE || action == BottleMotion.Action.DRAW
                || action == BottleMotion.Action.STOW) {
            return BottleMotion.sample(action, t, duration, bottleArm);
        }
        if (action == BottleMotion.Action.INSPECT) return inspect(p, t);
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        // Full and empty mouth poses; the sip interpolates from the first to the second.
        BottleMotion.Pose raised = raised(p, false);
        BottleMotion.Pose empty = raised(p, true);
        if (t <= 48) {
            // Opening beat: grip, open the closure, then raise to the mouth.
            BottleMotion.Pose gripped = new BottleMotion.Pose(0.29, -0.64, -1.06,
                    -4, 155, p.can() ? 3 : -3, 0.80);
            // Small back-off while the closure is worked. Cans also drop 2 degrees of pitch.
            BottleMotion.Pose retracted = gripped.offset(p.can() ? 0.008 : 0.014,
                    p.can() ? -0.012 : 0.0, 0.0, p.can() ? -2 : 0, 0);
            // Keys: rest at 0, reach by 6, grip at 12 and held to 18, retract by 26 and held to
            // 30, a slight lift at 35, then the raised pose at 48. At t 28 both neighbours are the
            // retracted pose, so the result is that pose.
            BottleMotion.Pose pose = track(t, new double[]{0, 6, 12, 18, 26, 30, 35, 48}, new BottleMotion.Pose[]{
                    REST,
                    REST.offset(-0.015, 0.012, 0.0, 0, 0),
                    gripped,
                    gripped,
                    retracted,
                    retracted,
                    gripped.offset(0, 0.030, 0, 6, 0),
                    raised});
            if (p.can()) {
                // Cans click the tab instead of twisting a cap.
                double click = BottleMotion.gesturePulse(t, 22, 6);
                return pose.offset(0.002 * click, -0.010 * click, 0,
                        -1.5 * click, 0);
            }
            // Twist comes from twist(p, t), so Maotai profiles use their own opening curve.
            double twist = twist(p, t);
            // The two grip pulses, keyed at ticks 16 and 25, line up with the two twist ramps
            // starting at 15 and 24 in twist(t).
            double grip = BottleMotion.gesturePulse(t, 16, 8) + BottleMotion.gesturePulse(t, 25, 7);
            pose = pose.offset(0.003 * grip, 0.003 * grip, 0, 0, -0.35 * grip);
            // Juice adds a shake that uses the same sine for y and pitch, scaled by a pulse keyed
            // at tick 3.
            if (p.style() == DrinkProfile.Style.JUICE) {
                double mix = BottleMotion.gesturePulse(t, 3, 9);
                pose = pose.offset(0, 0.018 * Math.sin(t * 1.25) * mix, 0,
                        2.0 * Math.sin(t * 1.25) * mix, 0);
            }
            // Each degree of twist turns yaw by 0.018, e.g. 100 degrees gives minus 1.8.
            return new BottleMotion.Pose(pose.x(), pose.y(), pose.z(), pose.pitch(),
                    pose.yaw() - twist * 0.018, pose.roll(), pose.fill());
        }
        if (t < end) {
            // Progress is measured over the sip length starting at tick 48 and passed through
            // ease.
            double progress = BottleMotion.ease((t - 48.0) / BottleMotion.sipTicks(duration));
            BottleMotion.Pose pose = raised.mix(empty, progress);
            // Wobble has a 20-tick sine period. The sin squared envelope is 0 at progress 0 and 1
            // and peaks at 0.5, so the wobble vanishes at both ends of the sip.
            double pour = 0.8 * Math.sin((t - 48.0) * Math.PI / 10.0)
                    * Math.pow(Math.sin(Math.PI * progress), 2.0);
            return pose.offset(0, 0.002 * pour, 0, 0.45 * pour, 0);
        }
        return tail(p, t, end, empty, bottleArm);
    }

    /**
     * Mouth pose for the built-in drinking choreography; x, y, z and pitch depend on can versus
     * style. The empty variant shifts the pose, adds 21 degrees of pitch and drops fill from 0.80
     * to 0.025. For example, a water bottle tips from 73 to 94 degrees.
     */
    private static BottleMotion.Pose raised(DrinkProfile p, boolean empty) {
        double baseX = p.can() ? 0.16 : 0.12;
        double baseY = p.can() ? -0.32 : -0.36;
        double baseZ = p.can() ? -0.98 : -0.97;
        double pitch = p.can() ? 67
                : p.style() == DrinkProfile.Style.WATER ? 73
                : p.style() == DrinkProfile.Style.JUICE ? 70 : 75;
        // Pink cans add 0.012 to x and take 3 degrees off whichever pitch was chosen above.
        if (p.style() == DrinkProfile.Style.PINK_CAN) {
            baseX += 0.012;
            pitch -= 3;
        }
        return new BottleMotion.Pose(baseX - (empty ? 0.015 : 0),
                baseY + (empty ? 0.055 : 0), baseZ + (empty ? 0.040 : 0),
                pitch + (empty ? 21 : 0), 161, p.can() ? 2 : 3, empty ? 0.025 : 0.80);
    }

    /**
     * Built-in inspect: rest at 0, a nudge at 8, label from 20 to 34, side from 46 to 61, top at
     * 75, label again at 86, rest at 104. Cans use different tilt and yaw on each view.
     */
    private static BottleMotion.Pose inspect(DrinkProfile p, double t) {
        boolean can = p.can();
        BottleMotion.Pose label = new BottleMotion.Pose(0.39, -0.55, -1.04,
                can ? -10 : -5, 155, can ? -5 : -8, 0.80);
        BottleMotion.Pose side = new BottleMotion.Pose(0.40, -0.555, -1.035,
                can ? 15 : 2, can ? 218 : 235, can ? -7 : -10, 0.80);
        BottleMotion.Pose top = new BottleMotion.Pose(0.405, -0.56, -1.04,
                can ? -20 : -8, can ? 190 : 185, can ? -3 : -6, 0.80);
        if (p.style() == DrinkProfile.Style.SPORTS) side = side.offset(0.015, -0.015, 0, 4, 2);
        if (p.style() == DrinkProfile.Style.PINK_CAN) top = top.offset(-0.010, 0.005, 0, 3, 1);
        BottleMotion.Pose pose = track(t, new double[]{0, 8, 20, 34, 46, 61, 75, 86, 104},
                new BottleMotion.Pose[]{REST,
                        REST.offset(0.008, -0.006, 0.0, 0, 1),
                        label, label, side, side, top, label, REST});
        // Juice sways slowly with a period of about 25 ticks, scaled by a pulse keyed at tick 36
        // with a span of 30.
        if (p.style() == DrinkProfile.Style.JUICE) {
            double settle = BottleMotion.gesturePulse(t, 36, 30);
            pose = pose.offset(0.006 * Math.sin(t * 0.25) * settle,
                    0.004 * Math.cos(t * 0.25) * settle, 0,
                    1.4 * Math.sin(t * 0.25) * settle, 0);
        }
        return pose;
    }

    /** Lowers and hides the empty container, then brings a replacement back to rest. */
    private static BottleMotion.Pose tail(DrinkProfile p, double t, double end,
                                          BottleMotion.Pose empty, boolean bottleArm) {
        // Phases by ticks after the sip ends: 0 to 12 lower to low, 12 to 24 move to stowed, hold
        // until 37, then the replacement. E.g. elapsed 18 mixes low to stowed at ease(0.5).
        double elapsed = t - end;
        BottleMotion.Pose low = new BottleMotion.Pose(0.30, -0.66, -1.02,
                -5, 155, 12, 0.025);
        BottleMotion.Pose stowed = new BottleMotion.Pose(0.58, -1.76, -0.88,
                10, 145, 14, 0.025);
        if (elapsed <= 12) return empty.mix(low, BottleMotion.ease(elapsed / 12.0));
        if (elapsed <= 24) return low.mix(stowed, BottleMotion.ease((elapsed - 12.0) / 12.0));
        if (elapsed <= 37) return stowed;
        // A replacement appears once the old container is hidden, then settles back to rest.
        BottleMotion.Pose ready = stowed.withFill(bottleArm ? 0.80 : 0.025);
        if (elapsed <= 41) return ready;
        if (!bottleArm) return ready;
        // Bottle arm: moves to a pick pose over ticks 41 to 52, then to REST over ticks 52 to 59.
        // E.g. elapsed 46 gives settle 5, which mixes at ease(5/11).
        double settle = elapsed - 41.0;
        BottleMotion.Pose pick = REST.offset(0.018, 0.035, -0.010, 1.2, -0.7);
        if (settle <= 11) return ready.mix(pick, BottleMotion.ease(settle / 11.0));
        return pick.mix(REST, BottleMotion.ease((settle - 11.0) / 7.0));
    }

    /**
     * Uses a 16-tick duration when the caller does not supply one.
     */
    public static double assistance(DrinkProfile p, BottleMotion.Action action, double t) {
        return assistance(p, action, t, 16);
    }

    public static double assistance(DrinkProfile p, BottleMotion.Action action, double t,
                                    int duration) {
        // Takes the larger of opening support and the large bottle hold, so either one can bring
        // in the second hand.
        return Math.max(openingAssistance(p, action, t, duration),
                LargeBottleHold.weight(p, action, t, duration));
    }

    /** The two-hand opening support, excluding the large bottle hold. */
    static double openingAssistance(DrinkProfile p, BottleMotion.Action action, double t,
                                    int duration) {
        // Presentation and food are zero before the profile swap. Placement returns zero only
        // after the serving and jam checks, so those families supply their own placement support.
        if (PresentationMotion.owns(action)) return 0.0;
        if (p.food()) return 0.0;
        p = motionProfile(p, action);
        if (CoconutAnimations.owns(p) && action == BottleMotion.Action.INSPECT) {
            return CoconutAnimations.support(t);
        }
        if (action == BottleMotion.Action.INSPECT && CupAnimations.coffeePreview(p)) {
            return CupAnimations.coffeeSupport(t);
        }
        if (ServingAnimations.owns(p)) return ServingAnimations.assistance(p, action, t, duration);
        if (p.jam()) return JamAnimations.assistance(action, t, duration);
        if (action == BottleMotion.Action.PLACE) return 0.0;
        if (ContainerAnimations.owns(p)) return ContainerAnimations.assistance(p, action, t, duration);
        if (p.pullCap() || (p.wine() && action == BottleMotion.Action.INSPECT))
            return BottleMotion.assistance(action, t);
        if (action == BottleMotion.Action.INSPECT) {
            // Built-in inspect support ramps in over ticks 10 to 20 and out over ticks 85 to 98.
            return BottleMotion.ease((t - 10.0) / 10.0) * (1.0 - BottleMotion.ease((t - 85.0) / 13.0));
        }
        if (action == BottleMotion.Action.DRINK) {
            // Drinking support ramps in over ticks 6 to 14. It ramps out from tick 32 over 10
            // ticks for bottles, and from tick 35 over 9 ticks for cans.
            return BottleMotion.ease((t - 6.0) / 8.0)
                    * (1.0 - BottleMotion.ease((t - (p.can() ? 35 : 32)) / (p.can() ? 9 : 10)));
        }
        return 0.0;
    }

    /** Authored or legacy opening choreography with any needed second-hand support. */
    public static ArmMotion.Pose arm(DrinkProfile p, BottleMotion.Action action,
                                     double t, int duration, boolean helper) {
        // Swaps the profile first, so water-cap drinking routes like purified water in every check
        // below.
        p = motionProfile(p, action);
        // Maotai opening: the main arm holds a small pose, then blends into the shared arm motion.
        if (MaotaiOpening.owns(p) && action == BottleMotion.Action.DRINK
                && !helper && t < 36.0) {
            // Before tick 36 the main arm holds a pose that ramps in over ticks 0 to 12, then
            // hands over to the shared arm motion across ticks 30 to 36, where the blend argument
            // reaches 1.
            double support = BottleMotion.smooth(t / 12.0);
            ArmMotion.Pose hold = new ArmMotion.Pose(4 * support,
                    3 * support, 0.0);
            return hold.mix(ArmMotion.sample(action, t, duration, false),
                    BottleMotion.smooth((t - 30.0) / 6.0));
        }
        if (action == BottleMotion.Action.PLACE) {
            // The helper arm rests during placement; only the main arm follows PlacementMotion.
            return helper ? ArmMotion.REST : PlacementMotion.arm(p, t, true);
        }
        if (ContainerAnimations.owns(p)) return ContainerAnimations.arm(p, action, t, duration, helper);
        // Same delegation set as sampleMotion, so the arm stays in the same motion family as the
        // bottle.
        if (p.pullCap() || (p.wine() && action == BottleMotion.Action.INSPECT)
                || action == BottleMotion.Action.IDLE || action == BottleMotion.Action.DRAW
                || action == BottleMotion.Action.STOW) {
            return ArmMotion.sample(action, t, duration, helper);
        }
        if (action == BottleMotion.Action.INSPECT) {
            // Both arms scale with the inspect support; the main arm lifts twice as far as the
            // helper.
            double support = assistance(p, action, t);
            return helper
                    ? new ArmMotion.Pose(10.0 * support, -4.0 * support, 0.0)
                    : new ArmMotion.Pose(20.0 * support, 2.0 * support, 0.0);
        }
        if (!helper) return ArmMotion.sample(action, t, duration, false);
        // The helper scales with the combined support, so the large bottle hold also raises it.
        double support = assistance(p, action, t, duration);
        // Cans need no turn; bottles follow the two-stage cap twist.
        double twist = p.can() ? 0
                : 18.0 * (BottleMotion.gesturePulse(t, 15, 9)
                + BottleMotion.gesturePulse(t, 24, 8));
        return new ArmMotion.Pose((p.can() ? 12.0 : 16.0) * support,
                -5.0 * support, twist);
    }

    /**
     * Default opening twist in degrees: 85 ramping in over ticks 15 to 23, plus 90 over ticks 24
     * to 32. At tick 19 only the first ramp is under way, with argument 0.5.
     */
    public static double twist(double t) {
        return 85 * BottleMotion.smooth((t - 15) / 8.0)
                + 90 * BottleMotion.smooth((t - 24) / 8.0);
    }

    /** The opening twist for a specific beverage profile. */
    public static double twist(DrinkProfile p, double t) {
        return MaotaiOpening.owns(p) ? MaotaiOpening.twist(t) : twist(t);
    }

    /** The current lift of the cap during opening. */
    public static double capLift(DrinkProfile p, double t) {
        // Maotai is checked first, before the food and cup exclusions. Beer and cans have no lift;
        // pull caps use the cork curve.
        if (MaotaiOpening.owns(p)) return MaotaiOpening.lift(t);
        if (p.food() || p.cup()) return 0.0;
        if (p.style() == DrinkProfile.Style.BEER) return 0.0;
        if (p.pullCap()) return BottleMotion.corkLift(t);
        if (p.can()) return 0.0;
        // A small lift over ticks 15 to 32, then a larger 0.170 lift over ticks 30 to 37.
        return 0.018 * BottleMotion.smooth((t - 15) / 17.0)
                + 0.170 * BottleMotion.smooth((t - 30) / 7.0);
    }

    /** Whether the cap is currently detached from the container. */
    public static boolean capDetached(DrinkProfile p, BottleMotion.Action action, double t) {
        if (p.jam()) return JamAnimations.detached(action, t);
        if (p.food() || p.cup()) return false;
        // Beer's window includes tick 27; the can window excludes both ends.
        if (p.style() == DrinkProfile.Style.BEER) {
            return action == BottleMotion.Action.DRINK
                    && t >= 27.0 && t < 47.0;
        }
        if (p.can()) return action == BottleMotion.Action.DRINK
                && t > 28.0 && t < 47.0;
        // Other closures are detached only while drinking: after 16 and before 41 for pull caps,
        // after 15 and before 42 otherwise.
        return action == BottleMotion.Action.DRINK
                && t > (p.pullCap() ? 16 : 15) && t < (p.pullCap() ? 41 : 42);
    }

    /** The angle of the can tab while drinking. */
    public static double tabAngle(BottleMotion.Action action, double t, int duration) {
        if (action == BottleMotion.Action.DRINK
                && BottleMotion.mouthOpen(action, t, duration, true)) {
            // Tab rotates up to 58 degrees over ticks 22 to 28, but only while the mouth-open
            // check holds for the active hand.
            return 58.0 * BottleMotion.smooth((t - 22.0) / 6.0);
        }
        return 0.0;
    }

    /** How far the can opening is revealed while drinking. */
    public static double canOpening(BottleMotion.Action action, double t, int duration,
                                    boolean activeHand) {
        if (action == BottleMotion.Action.DRINK
                && BottleMotion.mouthOpen(action, t, duration, activeHand)) {
            // Opening reveal ramps over ticks 23 to 28 under the same mouth-open condition.
            return BottleMotion.smooth((t - 23.0) / 5.0);
        }
        return 0.0;
    }

    /** Whether the dynamic container should currently draw a completed cap or lid. */
    public static boolean capVisible(DrinkProfile p, BottleMotion.Action action, double t,
                                     int duration, boolean activeHand) {
        if (p.jam()) return JamAnimations.visible(action, t, duration, activeHand);
        if (p.food() || p.cup()) return false;
        // Cans and beer show the closure except while drinking at tick 47 or later with the mouth
        // open.
        if (p.can() || p.style() == DrinkProfile.Style.BEER) {
            return action != BottleMotion.Action.DRINK
                    || t < 47.0 || !BottleMotion.mouthOpen(action, t, duration, activeHand);
        }
        // Other closures follow the cork visibility, and screw closures also stay drawn while
        // drinking before tick 42.
        return BottleMotion.corkVisible(action, t, duration, activeHand)
                || (action == BottleMotion.Action.DRINK && !p.pullCap() && t < 42.0);
    }

    /** Whether the neck is revealed for this closure type. */
    public static double neckReveal(DrinkProfile p, BottleMotion.Action action, double t,
                                    int duration, boolean activeHand) {
        // Returns 1 for a water cap, or for a pull cap on a bottle that is not fixed; otherwise 0.
        return !BottleClosures.waterCap(p) && (!p.pullCap() || BottleClosures.fixedBottle(p))
                ? 0.0 : 1.0;
    }

    public static BottleMotion.Camera camera(DrinkProfile p, BottleMotion.Action action,
                                             double t, int duration) {
        // Uses pitch variant 0 for the eating term.
        return camera(p, action, t, duration, 0);
    }

    public static BottleMotion.Camera camera(DrinkProfile p, BottleMotion.Action action,
                                             double t, int duration, int pitchVariant) {
        // Rim beverage drinking, draw and stow return a neutral camera before any profile swap.
        if (RimDrinkMotion.beverage(p) && action == BottleMotion.Action.DRINK)
            return new BottleMotion.Camera(0, 0, 0);
        if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW)
            return new BottleMotion.Camera(0, 0, 0);
        p = motionProfile(p, action);
        if (p.food()) return BaguetteMotion.camera(action, t, duration);
        BottleMotion.Camera camera = baseCamera(p, action, t, duration);
        BottleMotion.Camera eating = EatingMotion.camera(p, action, t, duration, pitchVariant);
        // The eating camera is added component by component on top of the base camera.
        return new BottleMotion.Camera(camera.pitch() + eating.pitch(),
                camera.yaw() + eating.yaw(), camera.roll() + eating.roll());
    }

    private static BottleMotion.Camera baseCamera(DrinkProfile p, BottleMotion.Action action,
                                                  double t, int duration) {
        // Placement and jam return their cameras directly, without the smoothing and motion terms
        // below.
        if (action == BottleMotion.Action.PLACE) return PlacementMotion.camera(t);
        if (p.jam()) return JamAnimations.camera(action, t, duration);
        // Water inspect is neutral from tick 72, the same tick at which idleBlend starts easing
        // back to idle.
        if (action == BottleMotion.Action.INSPECT
                && ContainerAnimations.family(p) == ContainerAnimations.Family.WATER
                && t >= 72.0) return new BottleMotion.Camera(0, 0, 0);
        BottleMotion.Camera source = authoredCamera(p, action, t, duration);
        if (action == BottleMotion.Action.IDLE) return source;
        // The end tick depends on the action: draw, stow, inspect, or the full drink length for
        // all others.
        double end = action == BottleMotion.Action.DRAW ? BottleMotion.DRAW_TICKS
                : action == BottleMotion.Action.STOW ? BottleMotion.STOW_TICKS
                : action == BottleMotion.Action.INSPECT ? BottleMotion.INSPECT_TICKS : BottleMotion.totalDrinkTicks(duration);
        // Camera influence fades in over the first 2 ticks and fades out over the 3 ticks before
        // end.
        double enter = BottleMotion.smooth(t / 2.0);
        double leave = 1.0 - BottleMotion.smooth((t - end + 3.0) / 3.0);
        double ownership = enter * leave;
        if (action == BottleMotion.Action.INSPECT
                && ContainerAnimations.family(p) == ContainerAnimations.Family.WATER) {
            // Water inspect also fades out over ticks 65 to 72, so it is already neutral by the
            // cutoff at 72.
            ownership *= 1.0 - BottleMotion.smooth((t - 65.0) / 7.0);
        }
        // Smooth the authored camera with two slightly delayed samples.
        BottleMotion.Camera previous = authoredCamera(p, action, Math.max(0, t - 0.9), duration);
        BottleMotion.Camera anchor = authoredCamera(p, action, Math.max(0, t - 2.1), duration);
        // Weights 0.45, 0.35 and 0.2 sum to 1, so a steady camera passes through unchanged. The
        // delayed times are clamped at 0.
        source = new BottleMotion.Camera(source.pitch() * 0.45 + previous.pitch() * 0.35 + anchor.pitch() * 0.2,
                source.yaw() * 0.45 + previous.yaw() * 0.35 + anchor.yaw() * 0.2,
                source.roll() * 0.45 + previous.roll() * 0.35 + anchor.roll() * 0.2);

        // Pose velocity over the last tick drives camera follow, and tanh bounds each term: 0.28
        // for vertical, 0.14 for horizontal, 0.10 for tilt. A 0.01 rise in y gives 0.28 times
        // tanh(0.18), about 0.05.
        BottleMotion.Pose before = sample(p, action, Math.max(0, t - 2.0), duration, true);
        BottleMotion.Pose recent = sample(p, action, Math.max(0, t - 1.0), duration, true);
        double vertical = 0.28 * Math.tanh((recent.y() - before.y()) * 18.0);
        double horizontal = 0.14 * Math.tanh((recent.x() - before.x()) * 16.0);
        double tilt = 0.10 * Math.tanh((recent.roll() - before.roll()) * 0.16);
        double presentation = 0.0;
        if (action == BottleMotion.Action.INSPECT) {
            ContainerAnimations.Family inspectFamily = ContainerAnimations.family(p);
            if (inspectFamily == ContainerAnimations.Family.WATER) {
                presentation = 0.30 * MotionDetail.settle(t, 48.8, 10.0);
            } else if (inspectFamily == ContainerAnimations.Family.RUM
                    || inspectFamily == ContainerAnimations.Family.BEER
                    || !ContainerAnimations.owns(p)) {
                // Four settle bumps 16 ticks apart, starting at start plus 0.8. Rum gets 30.8,
                // 46.8, 62.8 and 78.8.
                double start = inspectFamily == ContainerAnimations.Family.RUM ? 30 : 29;
                for (int i = 0; i < 4; i++) {
                    presentation += 0.20 * MotionDetail.settle(t, start + 16.0 * i + 0.8, 8.0);
                }
            }
        }
        double grip = MotionDetail.gripCamera(p, action, t);
        // Inspect keeps only a tenth of pitch and yaw and 0.04 of roll. Source yaw and roll are
        // also scaled by 0.72 in every case.
        double presentationScale = action == BottleMotion.Action.INSPECT ? 0.1 : 1.0;
        double rollScale = action == BottleMotion.Action.INSPECT ? 0.04 : 1.0;
        return new BottleMotion.Camera(
                (source.pitch() + vertical + presentation + grip) * ownership * presentationScale,
                (source.yaw() * 0.72 + horizontal) * ownership * presentationScale,
                (source.roll() * 0.72 + tilt + 0.12 * grip) * ownership * rollScale);
    }

    /** How strongly movement affects the camera during the given action. */
    public static double movementCameraStrength(BottleMotion.Action action) {
        // Draw and stow ignore movement; inspect takes 0.04, idle the full amount, and every other
        // action 0.40.
        if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW) return 0.0;
        return action == BottleMotion.Action.INSPECT ? 0.04
                : action == BottleMotion.Action.IDLE ? 1.0 : 0.40;
    }

    /**
     * Priority order: coconut inspect, serving drink or inspect, jam, cup drinking, coffee preview
     * inspect, container families, shared curves, then the built-in fallback.
     */
    private static BottleMotion.Camera authoredCamera(DrinkProfile p, BottleMotion.Action action,
                                                      double t, int duration) {
        if (CoconutAnimations.owns(p) && action == BottleMotion.Action.INSPECT)
            return CoconutAnimations.camera(action, t, duration);
        if (ServingAnimations.owns(p)
                && (action == BottleMotion.Action.DRINK || action == BottleMotion.Action.INSPECT))
            return ServingAnimations.camera(p, action, t, duration);
        if (p.jam()) return JamAnimations.camera(action, t, duration);
        if (p.cup() && action == BottleMotion.Action.DRINK) return CupAnimations.camera(t, duration);
        if (action == BottleMotion.Action.INSPECT && CupAnimations.coffeePreview(p))
            return CupAnimations.coffeeInspectCamera(t);
        if (ContainerAnimations.owns(p)) return ContainerAnimations.camera(p, action, t, duration);
        if (p.pullCap() || (p.wine() && action == BottleMotion.Action.INSPECT)
                || action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW)
            return BottleMotion.camera(action, t, duration);
        // Generic inspect turn eases in over ticks 0 to 18 and out over ticks 83 to 104, with slow
        // sine drift on yaw and roll.
        double turn = action == BottleMotion.Action.INSPECT
                ? BottleMotion.ease(t / 18.0) * (1.0 - BottleMotion.ease((t - 83.0) / 21.0)) : 0.0;
        if (action == BottleMotion.Action.INSPECT) {
            return new BottleMotion.Camera(0.65 * turn,
                    0.18 * Math.sin(t * 0.065) * turn,
                    0.12 * Math.sin(t * 0.090) * turn);
        }
        if (action != BottleMotion.Action.DRINK) return new BottleMotion.Camera(0, 0, 0);
        double end = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
        // Drinking pitch ramps in over ticks 34 to 48 and out over the 14 ticks after the sip
        // ends. The settle pulse is keyed to tick 22 for cans and tick 30 for bottles.
        double drink = BottleMotion.ease((t - 34.0) / 14.0)
                * (1.0 - BottleMotion.ease((t - end) / 14.0));
        double settle = p.can() ? BottleMotion.gesturePulse(t, 22, 7)
                : BottleMotion.gesturePulse(t, 30, 8);
        return new BottleMotion.Camera(0.75 * drink + 0.16 * settle,
                -0.10 * drink, 0.04 * settle);
    }

    /**
     * Keyframe lookup: times must ascend and have the same length as poses. Before the first time
     * it returns the first pose, and from the last time on it returns the last. Inside a segment
     * it mixes with smoothing; e.g. keys 8 and 20 at t 14 give an argument of 0.5.
     */
    private static BottleMotion.Pose track(double t, double[] times, BottleMotion.Pose[] poses) {
        if (t <= times[0]) return poses[0];
        for (int i = 1; i < times.length; i++) {
            if (t < times[i]) {
                double progress = BottleMotion.smooth((t - times[i - 1]) / (times[i] - times[i - 1]));
                return poses[i - 1].mix(poses[i], progress);
            }
        }
        return poses[poses.length - 1];
    }

    private static DrinkProfile motionProfile(DrinkProfile p, BottleMotion.Action action) {
        // Only drinking with a water cap is redirected to the catalog's purified water profile;
        // other actions keep the caller's profile.
        return action == BottleMotion.Action.DRINK && BottleClosures.waterCap(p)
                ? DrinkCatalog.find("belbevex:purified_water") : p;
    }

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private DrinkMotion() {}
}
