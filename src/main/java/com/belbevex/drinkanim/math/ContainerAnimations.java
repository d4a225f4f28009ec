/*
 * Turns a drink profile, an action and a tick into first-person animation values for held
 * containers: the bottle pose, camera shake, arm poses, second-hand weights, inspection sound cues
 * and gesture impulses. family() picks one of seven families, and the static block fills EnumMaps
 * with keyframed Curve tracks per family. sample() and camera() dispatch on the action, and any
 * action other than IDLE, DRAW, STOW or INSPECT follows the drink timeline: open until tick 48,
 * sip until pullEnd, then release, stow, refill and redraw from pullEnd + 41. arm() builds on
 * sample(), handAnchor(), assistance() and support(). Static fields are read in textual order
 * during class initialization, so constants must stay declared above the code that reads them.
 */
package com.belbevex.drinkanim.math;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

public final class ContainerAnimations {
    /**
     * Animation families; several drink ids and every cup can share one family and its curves.
     */
    public enum Family { BRANDY, RUM, CAN, WATER, JUICE, BEER, SPORTS }

    /**
     * Stow motion curves and the matching camera curves, keyed by family and filled through
     * stows() in the static block.
     */
    private static final EnumMap<Family, Curve> STOW = new EnumMap<>(Family.class);
    private static final EnumMap<Family, Curve> STOW_CAMERA = new EnumMap<>(Family.class);
    /**
     * Per-family draw, inspect and open curves, their camera curves and the empty pose, filled in
     * the static block.
     */
    private static final EnumMap<Family, Design> DESIGNS = new EnumMap<>(Family.class);

    /**
     * Returns null for any id not listed, which owns() uses to tell supported profiles apart.
     * Every other method here switches on or looks up by this result, so they expect an owned
     * profile.
     */
    public static Family family(DrinkProfile profile) {
        // The cup flag is checked first, so a cup maps to JUICE whatever its id.
        if (profile.cup()) return Family.JUICE;
        if (profile.id().equals("papercraft_magic_decoration:guang_s")) return Family.CAN;
        return switch (profile.id()) {
            case "belbevex:brandy_xo", "kaleidoscope_tavern:brandy",
                    "kaleidoscope_tavern:carignan" -> Family.BRANDY;
            case "belbevex:rum" -> Family.RUM;
            case "belbevex:mozhao", "belbevex:mozhao_p" -> Family.CAN;
            case "belbevex:purified_water" -> Family.WATER;
            case "belbevex:sweet_orange_juice" -> Family.JUICE;
            case "belbevex:light_beer", "belbevex:wheatbeer" -> Family.BEER;
            case "belbevex:vitamin_drink" -> Family.SPORTS;
            default -> null;
        };
    }

    /**
     * True only when family() recognises the profile.
     */
    public static boolean owns(DrinkProfile profile) { return family(profile) != null; }

    /**
     * Brandy rests on XO_REST, which is REST raised by 0.12 on y; every other family uses the
     * shared REST pose.
     */
    public static BottleMotion.Pose rest(DrinkProfile profile) {
        return family(profile) == Family.BRANDY ? XO_REST : REST;
    }

    /**
     * Samples the bottle pose for one tick. IDLE returns the rest pose, DRAW and STOW use
     * presentation-based transitions, INSPECT samples the family's inspect curve plus
     * family-specific detail, and all other actions run the drink timeline below. full only
     * matters after the stow, where it decides between refilling and redrawing or staying stowed.
     */
    public static BottleMotion.Pose sample(
            DrinkProfile profile, BottleMotion.Action action, double tick, int sipDuration, boolean full) {
        Design design = DESIGNS.get(family(profile));
        if (action == BottleMotion.Action.IDLE) return rest(profile);
        if (action == BottleMotion.Action.DRAW) {
            // Only the draw curve's pose at time 0 is used here, paired with the rest pose over
            // DRAW_TICKS.
            return BottleMotion.presentation(design.draw.sample(0), rest(profile), tick, BottleMotion.DRAW_TICKS);
        }
        if (action == BottleMotion.Action.STOW) return stow(profile, tick);
        if (action == BottleMotion.Action.INSPECT) {
            // From tick 53 water leaves its inspect curve for WATER_RETURN, whose first key is at
            // 53. That is why the water branch below only handles ticks up to 53.
            if (family(profile) == Family.WATER && tick >= 53) return WATER_RETURN.sample(tick);
            BottleMotion.Pose pose = design.inspect.sample(tick);
            if (family(profile) == Family.RUM || family(profile) == Family.BEER) {
                // Rum passes 23 and beer 22, the same ticks as the first entry of their turn lists
                // in inspectionSounds and inspectionEffort.
                return MotionDetail.facet(pose, tick, family(profile) == Family.RUM ? 23 : 22);
            }
            if (family(profile) == Family.CAN || family(profile) == Family.JUICE) {
                return InertialGestures.apply(profile, tick, pose);
            }
            if (family(profile) == Family.BRANDY) {
                // The push moves x, and the roll term feeds the y, z, pitch and roll offsets. For
                // turn = 10 the offsets are y −0.011, z +0.008, pitch +1.4 and roll +10.
                double slide = XO_PUSH.sample(tick).x();
                double turn = brandyRoll(tick);
                return pose.offset(slide, -0.00011 * turn * turn, 0.0008 * turn, 0.14 * turn, turn);
            }
            // water: blended launch, airborne flip between ticks 30 and 48, blended return
            if (family(profile) == Family.WATER && tick >= 25 && tick <= 53) {
                // The two five-tick joins at 25..30 and 48..53 keep position, velocity and
                // acceleration continuous between the authored curve and the computed flight.
                if (tick < 30) return waterJoin(profile, tick, true);
                if (tick > 48) return waterJoin(profile, tick, false);
                return waterFlight(profile, tick);
            }
            return pose;
        }

        // Drink timeline. Ticks 0 to 48 follow the family's open curve.
        if (tick <= 48) return design.open.sample(tick);
        // pullEnd is when the sip ends. If it is not above 48, the sip branch is skipped, because
        // tick already exceeds 48 here, so its division by pullEnd − 48 never sees zero or a
        // negative value.
        double pullEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(sipDuration);
        if (tick < pullEnd) {
            // Eases from the open curve's last key at 48 toward the family's empty pose across the
            // whole sip.
            double eased = BottleMotion.smooth((tick - 48) / (pullEnd - 48));
            BottleMotion.Pose pulled = design.open.sample(48).mix(design.empty, eased);
            double pulse = sipPulse(tick, sipDuration);
            // throat scales the swallow pulse per family. For rum (1.0) at full pulse the offsets
            // are y +0.006, z +0.003 and pitch +1.2; water (0.35) gets about a third of that.
            double throat = switch (family(profile)) {
                case BRANDY -> 0.65; case RUM -> 1.0; case CAN -> 0.45; case WATER -> 0.35;
                case JUICE -> 0.55; case BEER -> 0.75; case SPORTS -> 0.85;
            };
            return pulled.offset(0.0, 0.006 * throat * pulse,
                    0.003 * throat * pulse, 1.2 * throat * pulse, 0.0);
        }
        // after counts ticks since the sip ended and drives four phases: release for 12, stow for
        // 12, hold until 41, then redraw.
        double after = tick - pullEnd;
        BottleMotion.Pose host = design.draw.sample(0).withFill(0.025);
        // The release pose is the rest pose shifted by the same five offsets that the stow phase
        // fades out below, at a near-empty fill of 0.025.
        BottleMotion.Pose release = rest(profile).offset(-0.09, -0.035, 0.0, -2.0, 4.0).withFill(0.025);
        if (after <= 12) return design.empty.mix(release, BottleMotion.smooth(after / 12));
        if (after <= 24) {
            Curve stow = STOW.get(family(profile));
            // The stow length is the time of the stow curve's second-to-last key, for example 14
            // for brandy and 13 for rum.
            double stowEnd = stow.keys[stow.keys.length - 2].time;
            // Squeezes the stow into 12 ticks of after. For brandy at after = 15, local = 3 × 14 /
            // 12 = 3.5, and the release offset fades by smooth(3.5 / 5) = smooth(0.7).
            double local = (after - 12) * stowEnd / 12;
            double leave = 1 - BottleMotion.smooth(local / 5);
            return stow(profile, local).offset(-0.09 * leave, -0.035 * leave, 0.0,
                            -2.0 * leave, 4.0 * leave)
                    .withFill(0.025);
        }
        // host is the draw curve's starting pose at fill 0.025. When full is false the bottle
        // stays there for the rest of the timeline.
        if (after <= 37 || !full) return host;
        // Ticks 37 to 41 of after show the same pose refilled to 0.8 before the redraw starts.
        if (after <= 41) return host.withFill(0.8);
        // Replays DRAW with time scaled by 19/18, so 18 ticks of after cover 19 draw ticks. At
        // after = 59 the draw time is 19, the last key of every draw curve.
        return sample(profile, BottleMotion.Action.DRAW, (after - 41) * 19 / 18,
                sipDuration, full);
    }

    /**
     * Second-hand grip weight. It is full during DRAW, STOW and INSPECT and during the drink's
     * redraw. Brandy drinking ramps in from tick 42. Every other case gives 0.
     */
    public static double support(DrinkProfile profile, BottleMotion.Action action,
            double tick, int sipDuration) {
        if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW
                || action == BottleMotion.Action.INSPECT) return 1;
        double pullEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(sipDuration);
        if (action == BottleMotion.Action.DRINK && tick >= pullEnd + 41) return 1;
        return action == BottleMotion.Action.DRINK && family(profile) == Family.BRANDY
                ? BottleMotion.smooth((tick - 42) / 3) : 0;
    }

    /** Maps the rendered water bottle pose onto the authored hand track during inspection. */
    public static BottleMotion.Pose handAnchor(DrinkProfile profile, BottleMotion.Action action,
            double tick, int sipDuration, BottleMotion.Pose visibleTransform) {
        // Only water inspection changes anything; other cases return the given transform
        // unchanged. From tick 53 it only removes the extra 360° of roll left by the flip.
        if (family(profile) != Family.WATER || action != BottleMotion.Action.INSPECT) return visibleTransform;
        if (tick >= 53) return visibleTransform.offset(0, 0, 0, 0, -360);
        BottleMotion.Pose bottle = sample(profile, action, tick, sipDuration, true);
        BottleMotion.Pose hand = WATER_HAND.sample(tick);
        // Outside the flight, the hand blends toward the bottle: alpha rises over ticks 25..30 and
        // falls over 48..53. Between 30 and 48 the hand follows WATER_HAND alone while the bottle
        // is in the air.
        if (tick < 30 || tick > 48) {
            double alpha = tick < 30 ? BottleMotion.smooth((tick - 25) / 5)
                    : 1 - BottleMotion.smooth((tick - 48) / 5);
            // After tick 48 the bottle carries 360° more roll than the hand keys, so that is
            // subtracted before mixing, or the blend would sweep the hand through a full turn.
            BottleMotion.Pose catchPose = tick > 48 ? bottle.offset(0, 0, 0, 0, -360) : bottle;
            hand = hand.mix(catchPose, alpha);
        }
        // Applies whatever the caller layered on top of sample(), as the difference between
        // visibleTransform and the raw bottle pose, to the hand as well.
        return hand.offset(visibleTransform.x() - bottle.x(),
                visibleTransform.y() - bottle.y(), visibleTransform.z() - bottle.z(),
                visibleTransform.pitch() - bottle.pitch(),
                visibleTransform.roll() - bottle.roll());
    }

    /**
     * Computes the airborne water bottle over ticks 30..48: a parabolic rise and fall with one
     * full roll. It is also used as the endpoint and derivative source for waterJoin.
     */
    private static BottleMotion.Pose waterFlight(DrinkProfile profile, double tick) {
        // alpha goes from 0 at tick 30 to 1 at tick 48.
        double alpha = (tick - 30) / 18.0;
        // At alpha 0.5 (tick 39) this gives x 0.349, y −0.53 + 0.4 = −0.13, z −1.17 and roll 180,
        // the same values as the water inspect curve's key at 39.
        BottleMotion.Pose bottle = new BottleMotion.Pose(
                0.34 + 0.018 * alpha, -0.53 + 1.6 * alpha * (1 - alpha), -1.18 + 0.02 * alpha,
                -3, 155, 360 * alpha, 0.8);
        // Half of min y plus max y is the middle of the model's bounds on y; 4.8 is subtracted and
        // the result scaled by renderScale / 16.
        double spanY = profile.boundsMin()[1] + profile.boundsMax()[1];
        double gripY = (0.5 * spanY - 4.8) * profile.renderScale() / 16.0;
        // The cos(−3°) factor matches the flight pose's pitch of −3.
        double dropX = gripY * Math.cos(Math.toRadians(-3)) / 0.75;
        double roll = Math.toRadians(360 * alpha);
        // Raw local coordinates treat the grip as the airborne bottle's rotation pivot.
        return bottle.offset(dropX * Math.sin(roll), dropX * (1 - Math.cos(roll)), 0, 0, 0);
    }

    /**
     * Builds one quintic Hermite segment per channel, five ticks long. For the launch it runs from
     * the inspect curve at 25 to the flight at 30; for the return it runs from the flight at 48 to
     * WATER_RETURN at 53.
     */
    private static BottleMotion.Pose waterJoin(DrinkProfile profile, double tick, boolean launch) {
        double start = launch ? 25 : 48, end = launch ? 30 : 53;
        Curve local = launch ? DESIGNS.get(Family.WATER).inspect : WATER_RETURN;
        // a is the segment's start value and b its end value; which side comes from the curve and
        // which from the flight depends on launch.
        BottleMotion.Pose a = launch ? local.sample(start) : waterFlight(profile, start);
        BottleMotion.Pose b = launch ? waterFlight(profile, end) : local.sample(end);
        double[] pa = values(a), pb = values(b), out = new double[7];
        double boundary = launch ? end : start; double h=.01;
        // The flight's velocity and acceleration at the boundary come from central differences
        // with step 0.01, the same step Curve.velocity and Curve.acceleration use on the curve
        // side.
        double[] minus=values(waterFlight(profile,boundary-h)), zero=values(waterFlight(profile,boundary)), plus=values(waterFlight(profile,boundary+h));
        for (int i=0;i<7;i++) {
            double v=(plus[i]-minus[i])/(2*h), acc=(plus[i]-2*zero[i]+minus[i])/(h*h);
            // u runs from 0 to 1 across the five ticks, and end − start = 5 scales the derivative
            // terms, so each end matches its neighbour in value, slope and curvature.
            out[i]=Curve.segment(pa[i],pb[i],launch?local.velocity(start,i):v,launch?v:local.velocity(end,i),launch?local.acceleration(start,i):acc,launch?acc:local.acceleration(end,i),(tick-start)/(end-start),end-start);
        }
        return new BottleMotion.Pose(out[0],out[1],out[2],out[3],out[4],out[5],out[6]);
    }

    /**
     * Runs presentation from the rest pose to the draw curve's first pose over the stow length,
     * the reverse of the DRAW branch in sample().
     */
    private static BottleMotion.Pose stow(DrinkProfile profile, double tick) {
        Curve stow = STOW.get(family(profile));
        double stowEnd = stow.keys[stow.keys.length - 2].time;
        return BottleMotion.presentation(rest(profile),
                DESIGNS.get(family(profile)).draw.sample(0), tick, stowEnd);
    }

    /**
     * Camera counterpart of sample(), with the same action dispatch and drink timeline. Curve
     * values become pitch, yaw and roll through asCamera.
     */
    public static BottleMotion.Camera camera(DrinkProfile profile, BottleMotion.Action action,
            double tick, int sipDuration) {
        Design design = DESIGNS.get(family(profile));
        if (action == BottleMotion.Action.IDLE) return new BottleMotion.Camera(0, 0, 0);
        if (action == BottleMotion.Action.DRAW) return asCamera(design.drawCamera.sample(tick));
        if (action == BottleMotion.Action.STOW) return asCamera(STOW_CAMERA.get(family(profile)).sample(tick));
        if (action == BottleMotion.Action.INSPECT) {
            // From tick 65 water stops sampling its camera curve and scales the value held at 65
            // down to zero over 7 ticks.
            if (family(profile) == Family.WATER && tick >= 65) {
                double weight = 1 - BottleMotion.smooth((tick - 65) / 7);
                BottleMotion.Camera terminal = asCamera(design.inspectCamera.sample(65));
                return new BottleMotion.Camera(terminal.pitch() * weight,
                        terminal.yaw() * weight, terminal.roll() * weight);
            }
            BottleMotion.Camera value = asCamera(design.inspectCamera.sample(tick));
            // Can and juice add InertialGestures' settle values to each axis of the authored
            // camera.
            if (family(profile) == Family.CAN || family(profile) == Family.JUICE) {
                BottleMotion.Camera settle = InertialGestures.camera(family(profile), tick);
                return new BottleMotion.Camera(value.pitch() + settle.pitch(),
                        value.yaw() + settle.yaw(), value.roll() + settle.roll());
            }
            // the camera trails the XO push and roll slightly behind the bottle
            if (family(profile) == Family.BRANDY) {
                // 0.043 is XO_PUSH's largest value, so push is 1 one key after its peak. That is
                // 2.25 ticks after key 39, where yaw is 1.65 and pitch drops by 0.1. The yaw and
                // roll of the authored curve are replaced here; only its pitch is kept.
                double push = XO_PUSH.sample(Math.max(0, tick - 2.25)).x() / 0.043;
                double turn = brandyRoll(Math.max(0, tick - 1.25));
                return new BottleMotion.Camera(value.pitch() - 0.1 * push * push,
                        1.65 * push, -0.105 * turn);
            }
            return value;
        }

        // Drink camera: the open camera curve up to tick 48, then a pitch pulse during the sip on
        // top of the value at 48.
        if (tick <= 48) return asCamera(design.openCamera.sample(tick));
        double pullEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(sipDuration);
        if (tick < pullEnd) {
            BottleMotion.Camera value = asCamera(design.openCamera.sample(48));
            double pulse = sipPulse(tick, sipDuration);
            return new BottleMotion.Camera(value.pitch() + 0.08 * pulse, value.yaw(), value.roll());
        }
        double after = tick - pullEnd;
        BottleMotion.Camera lifted = asCamera(design.openCamera.sample(48));
        // Over the first 15 ticks after the sip the camera eases from the open camera's value at
        // 48 to zero. It then stays at zero until after = 41 and replays the draw camera with the
        // same 19/18 time scale as sample().
        if (after <= 15) {
            double leave = 1 - BottleMotion.smooth(after / 15);
            return new BottleMotion.Camera(lifted.pitch() * leave,
                    lifted.yaw() * leave, lifted.roll() * leave);
        }
        if (after <= 41) return new BottleMotion.Camera(0, 0, 0);
        return asCamera(design.drawCamera.sample((after - 41) * 19 / 18));
    }

    /**
     * Builds the inspection sound cue list for a family, sorted by tick. Beer uses
     * AnimationSoundTimeline's shared inspection list as is.
     */
    public static List<AnimationSoundTimeline.Cue> inspectionSounds(DrinkProfile p) {
        if (family(p) == Family.BEER) return AnimationSoundTimeline.inspection();
        int[] turns = switch (family(p)) {
            case BRANDY -> new int[] {20,35,44,53,62};
            case RUM -> new int[] {23,39,55,71};
            case CAN -> new int[] {29,37,45};
            case WATER -> new int[] {26};
            // Juice turn ticks depend on whether CupAnimations reports a swirl inspection for the
            // profile.
            case JUICE -> CupAnimations.swirlInspection(p)
                    ? new int[] {16,34,52,70}
                    : new int[] {30,52,74};
            case SPORTS -> new int[] {27,37,50};
            // BEER has already returned above; this case only keeps the switch exhaustive.
            case BEER -> throw new IllegalStateException();
        };
        List<AnimationSoundTimeline.Cue> cues = new ArrayList<>();
        cues.add(new AnimationSoundTimeline.Cue(6, "inspect_lift", 0.36F, 1.0F));
        // Can, water and juice get no support cue at tick 14.
        if (family(p) != Family.CAN && family(p) != Family.WATER && family(p) != Family.JUICE) {
            cues.add(new AnimationSoundTimeline.Cue(14, "inspect_support", 0.26F, 1.02F));
        }
        // Each turn tick adds a turn cue, then a liquid cue 3 ticks later (not for water), then a
        // settle cue 7 ticks later (rum only). Rum's turn at 23 gives cues at 23, 26 and 30.
        for (int tick : turns) {
            cues.add(new AnimationSoundTimeline.Cue(tick, "inspect_turn", 0.25F, 1.04F));
            if (family(p) != Family.WATER) {
                cues.add(new AnimationSoundTimeline.Cue(tick + 3, "inspect_liquid", 0.15F, 1.03F));
            }
            if (family(p) == Family.RUM) {
                cues.add(new AnimationSoundTimeline.Cue(tick + 7, "inspect_settle", 0.09F, 1.0F));
            }
        }
        if (family(p) == Family.WATER) {
            cues.add(new AnimationSoundTimeline.Cue(48, "inspect_support", 0.38F, 0.95F));
            cues.add(new AnimationSoundTimeline.Cue(51, "inspect_liquid", 0.22F, 1.02F));
            cues.add(new AnimationSoundTimeline.Cue(56, "inspect_settle", 0.1F, 1.0F));
        }
        // The closing return cue is at 58 for water, whose return phase starts at 53, and at 90
        // for every other family.
        cues.add(new AnimationSoundTimeline.Cue(family(p) == Family.WATER ? 58 : 90,
                "inspect_return", 0.28F, 0.98F));
        // Stream sorting is stable for this ordered list, so cues on the same tick keep the order
        // they were added in.
        return cues.stream().sorted(Comparator.comparingInt(AnimationSoundTimeline.Cue::tick)).toList();
    }

    /**
     * One-frame impulse that fires only on exact integer ticks. Drinking gives 0.10 at tick 27 for
     * every family; inspection uses a per-family frame list; every other action gives 0.
     */
    public static double gestureImpulse(DrinkProfile p, BottleMotion.Action action, int tick) {
        if (action == BottleMotion.Action.DRINK) {
            return tick == 27 ? 0.10 : 0.0;
        }
        if (action != BottleMotion.Action.INSPECT) return 0;
        int[] frames = switch (family(p)) {
            case BRANDY -> new int[]{42,51,60,69};
            case RUM -> new int[]{30,46,62,78};
            case CAN -> new int[0];
            case WATER -> new int[]{30,48};
            case JUICE -> new int[0];
            case BEER -> new int[]{20,29,45,61,77};
            case SPORTS -> new int[]{32,42,62};
        };
        for (int i = 0; i < frames.length; i++) {
            if (tick == frames[i]) {
                double force = family(p) == Family.WATER ? 0.14
                        : family(p) == Family.CAN ? 0.095 : 0.065;
                // Signs alternate from positive on the first frame. For rum, tick 46 is index 1,
                // so the result is −0.065.
                return i % 2 == 0 ? force : -force;
            }
        }
        return 0;
    }

    /**
     * Uses a sip duration of 16 when the caller has none.
     */
    public static double assistance(DrinkProfile profile, BottleMotion.Action action, double tick) {
        return assistance(profile, action, tick, 16);
    }

    /**
     * Second-hand weight per action, built from window() ramps. Cups always get 0, and families or
     * actions without a window also get 0.
     */
    public static double assistance(DrinkProfile profile, BottleMotion.Action action,
            double tick, int sipDuration) {
        if (profile.cup()) return 0;
        Family family = family(profile);
        if (action == BottleMotion.Action.DRAW) return switch (family) {
            case BRANDY -> window(tick, 3, 7, 12, 18);
            case JUICE -> window(tick, 5, 9, 12, 17);
            case RUM, CAN, WATER, BEER, SPORTS -> 0;
        };
        if (action == BottleMotion.Action.STOW) return switch (family) {
            case BRANDY -> window(tick, 0, 4, 9, 15);
            case JUICE -> window(tick, 1, 5, 9, 14);
            case RUM, CAN, WATER, BEER, SPORTS -> 0;
        };
        if (action == BottleMotion.Action.INSPECT) return switch (family) {
            case BRANDY -> window(tick, 3, 12, 85, 102);
            case RUM, BEER -> window(tick, 12, 21, 85, 98);
            case CAN, WATER -> 0;
            case JUICE -> 0;
            case SPORTS -> window(tick, 8, 18, 73, 91);
        };
        if (action == BottleMotion.Action.DRINK) {
            double pullEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(sipDuration);
            // Once the drink reaches its redraw phase, the DRAW weight is reused with the same
            // 19/18 time remap as sample().
            if (tick >= pullEnd + 41) {
                return assistance(profile, BottleMotion.Action.DRAW,
                        (tick - pullEnd - 41) * 19 / 18, sipDuration);
            }
            if (family == Family.BEER) return 0;
            // Can ramps in over 5..14 and out over 34..46; other families except beer use 6..14
            // and 32..42.
            double drink = window(tick, family == Family.CAN ? 5 : 6, 14,
                    family == Family.CAN ? 34 : 32, family == Family.CAN ? 46 : 42);
            if (family == Family.BRANDY) {
                // brandy keeps the second hand on through the sip
                drink = Math.max(drink, window(tick, 42, 48, pullEnd + 7, pullEnd + 18));
            }
            return drink;
        }
        return 0;
    }

    /**
     * Sports inspection only: two small pulses at ticks 27 and 37, each with width 7, summed and
     * scaled by 0.040.
     */
    public static double supportPat(DrinkProfile profile, BottleMotion.Action action, double tick) {
        if (family(profile) == Family.SPORTS && action == BottleMotion.Action.INSPECT) {
            return 0.040 * (BottleMotion.gesturePulse(tick, 27, 7)
                    + BottleMotion.gesturePulse(tick, 37, 7));
        }
        return 0;
    }

    /**
     * Brandy inspection weight for holding with both hands; it uses the same window as brandy's
     * INSPECT assistance.
     */
    public static double symmetricHold(
            DrinkProfile profile, BottleMotion.Action action, double tick) {
        return family(profile) == Family.BRANDY && action == BottleMotion.Action.INSPECT
                ? window(tick, 3, 12, 85, 102) : 0;
    }

    /**
     * 23 plus 3 times the window weight, so 26 at full weight between ticks 25 and 78.
     */
    public static ArmMotion.Pose symmetricArm(double tick) {
        return new ArmMotion.Pose(23 + 3 * window(tick, 16, 25, 78, 94), 0, 0);
    }

    /**
     * Arm pose for one tick. The one-hand path maps how far the bottle has moved from rest into
     * reach and aim. The two-hand path scales a lift by the assistance weight.
     */
    public static ArmMotion.Pose arm(DrinkProfile profile, BottleMotion.Action action,
            double tick, int sipDuration, boolean twoHand) {
        if (action == BottleMotion.Action.IDLE) return ArmMotion.REST;
        double pullEnd = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(sipDuration);
        // The redraw part of the drink reuses DRAW with the 19/18 remap, the same as sample() and
        // assistance().
        if (action == BottleMotion.Action.DRINK && tick >= pullEnd + 41) {
            return arm(profile, BottleMotion.Action.DRAW,
                    (tick - pullEnd - 41) * 19 / 18, sipDuration, twoHand);
        }
        // Always samples with full = true, then passes the pose through handAnchor so that during
        // the water flip the arm follows the hand track, not the airborne bottle.
        BottleMotion.Pose pose = sample(profile, action, tick, sipDuration, true);
        pose = handAnchor(profile, action, tick, sipDuration, pose);
        BottleMotion.Pose rest = rest(profile);
        if (!twoHand) {
            // Pitch and y above rest both add reach. For example, pitch +10 and y +0.2 give 4.8 +
            // 4.8 = 9.6, which is inside the −18..50 clamp.
            double reach = clamp((pose.pitch() - rest.pitch()) * 0.48
                    + (pose.y() - rest.y()) * 24.0, -18, 50);
            double aim = clamp((pose.x() - rest.x()) * 22.0, -10, 10);
            // The inspection terms are added after clamping, so during inspection reach and aim
            // can go past the clamp limits.
            if (action == BottleMotion.Action.INSPECT) {
                reach += 20 * (family(profile) == Family.WATER ? window(tick, 5, 19, 59, 72)
                        : window(tick, 5, 19, 85, 104))
                        + 1.3 * inspectionEffort(profile, tick);
                if (family(profile) == Family.BRANDY)
                    reach += 20 * window(tick, 13, 25, 77, 94);
                if (family(profile) == Family.WATER) reach += 7 * window(tick, 25, 30, 48, 62);
                aim -= 2.2 * inspectionEffort(profile, tick);
            }
            return new ArmMotion.Pose(reach, aim, 0);
        }
        // gate fades the whole two-hand pose in and out; grip is only used for the brandy drink
        // lift.
        double gate = assistance(profile, action, tick, sipDuration);
        double grip = support(profile, action, tick, sipDuration);
        double lift = action == BottleMotion.Action.INSPECT ? 18
                : action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW ? 8 : 14;
        if (action == BottleMotion.Action.INSPECT && family(profile) == Family.BRANDY) {
            lift += 6 * window(tick, 13, 25, 77, 94);
        }
        if (action == BottleMotion.Action.DRINK && family(profile) == Family.BRANDY) lift += 20 * grip;
        // Can drinking dips the lift by 6 around ticks 14..25, then raises it by 10 around 22..42.
        if (action == BottleMotion.Action.DRINK && profile.can()) {
            lift += -6 * window(tick, 14, 20, 22, 25) + 10 * window(tick, 22, 28, 32, 42);
        }
        // Profiles that are neither pull-cap nor can get a twist from two pulses at ticks 15 and
        // 24, used as the third component.
        double packTwist = !profile.pullCap() && !profile.can()
                ? 16 * (BottleMotion.gesturePulse(tick, 15, 9)
                        + BottleMotion.gesturePulse(tick, 24, 8)) : 0;
        double effort = action == BottleMotion.Action.INSPECT ? inspectionEffort(profile, tick) : 0;
        return new ArmMotion.Pose(lift * gate + 1.5 * effort, -4 * gate + 1.8 * effort,
                packTwist * gate);
    }

    /**
     * Sums one gesture pulse per family start tick, each placed one tick after the start with
     * width 6. Juice has no starts, so it always returns 0.
     */
    public static double inspectionEffort(DrinkProfile profile, double tick) {
        double[] starts = switch (family(profile)) {
            case BRANDY -> new double[] {34, 43, 52, 61};
            case RUM -> new double[] {23, 39, 55, 71};
            case CAN -> new double[] {29, 37, 45};
            case WATER -> new double[] {25, 48};
            case JUICE -> new double[0];
            case BEER -> new double[] {22, 38, 54, 70};
            case SPORTS -> new double[] {27, 37, 48};
        };
        double result = 0;
        for (double start : starts) result += BottleMotion.gesturePulse(tick, start + 1, 6);
        return result;
    }

    private static double sipPulse(double tick, int sipDuration) {
        return MotionDetail.swallow(tick, sipDuration);
    }

    /**
     * Trapezoid weight: the rising ease of (tick − start) / (fullStart − start) times one minus
     * the falling ease of (tick − fullEnd) / (end − fullEnd). With start 3 and fullStart 7, tick 5
     * gives a rising argument of 0.5.
     */
    private static double window(double tick, double start, double fullStart,
            double fullEnd, double end) {
        return BottleMotion.smooth((tick - start) / (fullStart - start))
                * (1 - BottleMotion.smooth((tick - fullEnd) / (end - fullEnd)));
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * One keyframe: a time and a full seven-channel pose.
     */
    private record Key(double time, BottleMotion.Pose pose) {}

    private static Key k(double t, BottleMotion.Pose pose) { return new Key(t, pose); }

    /**
     * Keys built from six numbers always get fill 0.8.
     */
    private static Key k(double t, double x, double y, double z, double pitch,
            double yaw, double roll) {
        return k(t, new BottleMotion.Pose(x, y, z, pitch, yaw, roll, 0.8));
    }

    /**
     * Camera keys store pitch, yaw and roll in the pose's x, y and z slots, which asCamera reads
     * back.
     */
    private static Key c(double t, double pitch, double yaw, double roll) {
        return k(t, pitch, yaw, roll, 0, 0, 0);
    }

    private static Curve curve(Key... keys) {
        return new Curve(keys);
    }

    /**
     * Builds the same Curve as curve(); the separate name only marks camera tracks.
     */
    private static Curve cam(Key... keys) {
        return curve(keys);
    }

    /** Quintic Hermite spline through the keys, sampled per pose channel. */
    private static final class Curve {
        /**
         * Per key, seven channels in the order x, y, z, pitch, yaw, roll, fill. First and last
         * keys keep zero tangent and acceleration, so every curve starts and ends at rest.
         */
        final Key[] keys; final double[][] values, tangents, accelerations;
        Curve(Key... keys) {
            this.keys = keys;
            values = new double[keys.length][7];
            tangents = new double[keys.length][7];
            accelerations = new double[keys.length][7];
            for (int i = 0; i < keys.length; i++) {
                BottleMotion.Pose p = keys[i].pose;
                values[i] = new double[]{p.x(),p.y(),p.z(),p.pitch(),p.yaw(),p.roll(),p.fill()};
                // Key times must strictly increase; equal or falling times throw while the curve
                // is built.
                if (i > 0 && keys[i].time <= keys[i - 1].time)
                    throw new IllegalArgumentException("Animation key times must increase");
            }
            // Monotone tangents (weighted harmonic mean of neighbouring slopes).
            for (int i = 1; i < keys.length - 1; i++) for (int j = 0; j < 7; j++) {
                // The tangent is the weighted harmonic mean of the slopes on either side. With
                // equal spacing of 1 and slopes 1 and 3, it is 6 / (3 + 1) = 1.5. If the slopes
                // differ in sign or either is zero, the tangent stays 0, so extrema and repeated
                // poses are held flat.
                double leftH = keys[i].time - keys[i - 1].time,
                        rightH = keys[i + 1].time - keys[i].time,
                        left = (values[i][j] - values[i - 1][j]) / leftH,
                        right = (values[i + 1][j] - values[i][j]) / rightH;
                if (left * right > 0)
                    tangents[i][j] = ((2 * rightH + leftH) + (rightH + 2 * leftH))
                            / ((2 * rightH + leftH) / left + (rightH + 2 * leftH) / right);
                // Acceleration is the second divided difference, here 2 × (3 − 1) / 2 = 2. It is
                // left at 0 whenever either slope is zero.
                if (left != 0 && right != 0)
                    accelerations[i][j]=2*(right-left)/(leftH+rightH);
            }
        }
        /**
         * Central-difference velocity with a 0.01 step. Near either end the clamped sample makes
         * one side a flat pose.
         */
        double velocity(double time, int channel) {
            double h = .01;
            return (values(sample(time+h))[channel]-values(sample(time-h))[channel])/(2*h);
        }
        double acceleration(double time, int channel) {
            double h = .01; double[] m=values(sample(time-h)), z=values(sample(time)), p=values(sample(time+h));
            return (p[channel]-2*z[channel]+m[channel])/(h*h);
        }
        /**
         * Quintic Hermite basis over u in [0, 1], with h as the segment length that scales
         * derivatives. At u = 0 it returns a and at u = 1 it returns b.
         */
        static double segment(double a,double b,double va,double vb,double acc0,double acc1,double u,double h){
            double u2=u*u,u3=u2*u,u4=u3*u,u5=u4*u;
            return (1-10*u3+15*u4-6*u5)*a+(u-6*u3+8*u4-3*u5)*h*va
                    +(10*u3-15*u4+6*u5)*b+(-4*u3+7*u4-3*u5)*h*vb
                    +.5*(u2-3*u3+3*u4-u5)*h*h*acc0+.5*(u3-2*u4+u5)*h*h*acc1;
        }
        /**
         * Before the first key it returns the first pose; at or after the last key it returns the
         * last pose.
         */
        BottleMotion.Pose sample(double t) {
            if (t <= keys[0].time) return keys[0].pose;
            // b ends on the first key later than t. A tick exactly on a key starts that key's
            // segment at u = 0; for keys 0, 12, 25 and t = 12, a = 1 and b = 2.
            int b = 1; while (b < keys.length && t >= keys[b].time) b++;
            if (b == keys.length) return keys[b - 1].pose;
            int a = b - 1; double h = keys[b].time - keys[a].time, u = (t - keys[a].time) / h;
            double t2=u*u,t3=t2*u,t4=t3*u,t5=t4*u,
                    h00=1-10*t3+15*t4-6*t5,h10=u-6*t3+8*t4-3*t5,h01=10*t3-15*t4+6*t5,h11=-4*t3+7*t4-3*t5,
                    h20=.5*(t2-3*t3+3*t4-t5),h21=.5*(t3-2*t4+t5);
            double[] v=new double[7];
            // Same basis as segment(), using the stored tangents and accelerations for each
            // channel.
            for(int i=0;i<7;i++)v[i]=h00*values[a][i]+h10*h*tangents[a][i]+h01*values[b][i]+h11*h*tangents[b][i]+h20*h*h*accelerations[a][i]+h21*h*h*accelerations[b][i];
            return new BottleMotion.Pose(v[0],v[1],v[2],v[3],v[4],v[5],v[6]);
        }
    }

    /**
     * Reads camera pitch, yaw and roll from the x, y and z slots written by c().
     */
    private static BottleMotion.Camera asCamera(BottleMotion.Pose pose) {
        return new BottleMotion.Camera(pose.x(), pose.y(), pose.z());
    }

    /**
     * Flattens a pose in the same channel order as Curve.values.
     */
    private static double[] values(BottleMotion.Pose p){return new double[]{p.x(),p.y(),p.z(),p.pitch(),p.yaw(),p.roll(),p.fill()};}

    /**
     * XO_REST lifts brandy's rest 0.12 on y. Both must be initialized before WATER_RETURN,
     * WATER_HAND and the static block read them.
     */
    private static final BottleMotion.Pose REST = BottleMotion.IDLE,
            XO_REST = REST.offset(0.0, 0.12, 0.0, 0.0, 0.0);
    /**
     * The return from the water flip starts at 53 with roll 355 and settles at 72 on REST turned
     * by 360, so the roll never winds back through the flip.
     */
    private static final Curve WATER_RETURN = curve(
            k(53,0.36,-0.67,-1.16,-9,155,355), k(59,0.39,-0.6,-1.12,-4,155,358),
            k(72,REST.offset(0,0,0,0,360)), k(104,REST.offset(0,0,0,0,360)));
    /**
     * Only x is used: zero until 31, then alternating pushes of 0.043, −0.04, 0.034 and −0.018,
     * back to zero at 82.
     */
    private static final Curve XO_PUSH = curve(k(0,0,0,0,0,0,0),k(31,0,0,0,0,0,0),
            k(39,0.043,0,0,0,0,0),k(50,-0.04,0,0,0,0,0),k(61,0.034,0,0,0,0,0),
            k(71,-0.018,0,0,0,0,0),k(82,0,0,0,0,0,0),k(104,0,0,0,0,0,0));

    /**
     * Reads the precomputed brandy roll table with linear interpolation, fading it out near the
     * end of inspection.
     */
    private static double brandyRoll(double tick) {
        // linear interpolation into the precomputed roll table
        double exact=clamp(tick,0,104)/ROCK_STEP; int i=(int)exact;
        // At the last index i and j are equal, so the value stays put.
        int j=Math.min(i+1,XO_ROLL.length-1);
        // At tick 10.02, exact = 200.4, so the result is XO_ROLL[200] plus 0.4 of the step to
        // XO_ROLL[201].
        double raw=XO_ROLL[i]+(XO_ROLL[j]-XO_ROLL[i])*(exact-i);
        // fades out over ticks 90..104
        return raw*(1-BottleMotion.smooth((tick-90)/14));
    }

    // damped spring chasing the XO push, integrated in 0.05-tick steps
    private static double[] brandyInertia() {
        // 2081 samples at 0.05-tick steps cover ticks 0 to 104, so brandyRoll's largest index, 104
        // / 0.05 = 2080, stays in range. out[0] stays 0.
        double[] out=new double[2081];
        double h=.05,angle=0,rate=0;
        for(int i=1;i<out.length;i++){
            double target=-145*XO_PUSH.sample(i*h).x();
            // The spring pulls toward −145 times the push, for example −145 × 0.043 = −6.235 at
            // the first peak, with stiffness 0.34 and damping 0.66. The angle uses the rate just
            // updated.
            rate+=((target-angle)*.34-rate*.66)*h;
            angle+=rate*h; out[i]=angle;
        }
        return out;
    }
    /**
     * ROCK_STEP must equal the 0.05 step in brandyInertia, or the table is read at the wrong
     * ticks. XO_ROLL is built here, after XO_PUSH has been initialized.
     */
    private static final double ROCK_STEP=.05, XO_ROLL[]=brandyInertia();

    /**
     * Hand track for water inspection. It keeps roll near zero while the bottle flips. Its keys at
     * 53 and 65 equal WATER_RETURN's keys minus 360 on roll.
     */
    private static final Curve WATER_HAND = curve(k(0, REST),
            k(16,0.35,-0.57,-1.14,-8,155,-5), k(25,0.34,-0.79,-1.18,-12,155,-9),
            k(30,0.34,-0.53,-1.18,-3,155,0), k(37,0.36,-0.64,-1.17,-3,155,0),
            k(43,0.358,-0.41,-1.16,-3,155,0), k(48,0.358,-0.53,-1.16,-3,155,0),
            k(53,0.36,-0.67,-1.16,-9,155,-5), k(65,0.39,-0.6,-1.12,-4,155,-2),
            k(74,0.39,-0.6,-1.12,-4,155,-2), k(104,REST));

    static {
        // Design arguments in order: draw, inspect, open, draw camera, inspect camera, open camera
        // and empty pose. Brandy's inspect turns yaw to 180 and holds it from 25 to 76.
        DESIGNS.put(Family.BRANDY, new Design(
                curve(k(0,0.26,-2.60,-.93,16,145,-9), k(3,0.26,-2.60,-.93,16,145,-9),
                        k(7,0.24,-1.32,-1.2,9,149,-8), k(11,0.31,-0.69,-1.2,1,152,-5),
                        k(15,0.43,-0.53,-1.12,-4,155,-2), k(19,XO_REST)),
                curve(k(0,XO_REST), k(12,0.18,-0.57,-1.15,-2,173,0),
                        k(25,0.00,-0.42,-1.10,0,180,0), k(35,0.00,-0.415,-1.10,0,180,0),
                        k(76,0.00,-0.425,-1.10,0,180,0), k(87,0.08,-0.48,-1.13,-1,176,0),
                        k(104,XO_REST)),
                curve(k(0,XO_REST), k(8,0.33,-0.58,-1.17,-8,155,-6),
                        k(14,0.22,-0.55,-1.20,-5,158,-5), k(22,0.22,-0.56,-1.20,-5,151,-7),
                        k(29,0.23,-0.54,-1.19,-3,159,-4), k(34,0.23,-0.55,-1.18,-5,155,-3),
                        k(39,0.13,-0.53,-1.15,-4,170,0), k(43,0.00,-0.49,-1.12,10,180,0),
                        k(48,0.00,-0.35,-1.01,71,180,0)),
                cam(c(0,0,0,0), c(5,.55,-.20,-.10), c(10,1.45,-.32,.16),
                        c(15,-.32,.10,-.06), c(19,0,0,0)),
                cam(c(0,0,0,0), c(12,.20,0,0), c(26,-.30,0,0),
                        c(76,-.24,0,0), c(91,.12,0,0), c(104,0,0,0)),
                cam(c(0, 0, 0, 0), c(14, .30,-.14,.060), c(24, .15,.08,-.060),
                        c(34, .26,-.10,.040), c(42, .65,-.12,.020), c(48, .90,-.08,.050)),
                new BottleMotion.Pose(0, -.30, -.975, 91, 180, 0, .025)));
        // Each stow curve ends on its draw curve's first pose, held to 20, so stowing ends where
        // drawing begins.
        stows(Family.BRANDY,                 curve(k(0,XO_REST), k(4,.35,-.58,-1.15,-6,155,-5),
                        k(8,.29,-.82,-1.17,0,151,-8), k(14,.26,-2.60,-.93,16,145,-9),
                        k(20,.26,-2.60,-.93,16,145,-9)),
                cam(c(0,0,0,0), c(5,.26,-.14,-.08), c(11,1.12,-.26,.14),
                        c(20,0,0,0)));

        // Rum's inspect turns yaw in 90° steps from 155 to 515, holding each step for about nine
        // ticks.
        DESIGNS.put(Family.RUM, new Design(
                curve(k(0,1.05,-2.57,-.84,18,133,24), k(2,1.05,-2.57,-.84,18,133,24),
                        k(6,.81,-1.40,-.97,11,140,20), k(10,.44,-.79,-1.13,1,151,-9),
                        k(14,.455,-.65,-1.11,-6,156,-3), k(19,REST)),
                curve(k(0,REST), k(10,.39,-.64,-1.13,-7,155,-10), k(21,.22,-.49,-1.23,-12,155,-28),
                        k(23,.22,-.49,-1.23,-12,155,-28), k(30,.25,-.48,-1.22,-7,245,-33),
                        k(39,.25,-.48,-1.22,-7,245,-33), k(46,.27,-.50,-1.24,-3,335,-28),
                        k(55,.27,-.50,-1.24,-3,335,-28), k(62,.24,-.51,-1.23,-8,425,-31),
                        k(71,.24,-.51,-1.23,-8,425,-31), k(78,.23,-.50,-1.22,-10,515,-25),
                        k(87,.23,-.50,-1.22,-10,515,-25), k(104,.48,-.69,-1.08,-3,515,0)),
                curve(k(0,REST), k(7,.34,-.66,-1.13,-11,152,-5),
                        k(14,.25,-.61,-1.17,-9,154,-8), k(23,.23,-.57,-1.17,-4,155,-6),
                        k(26,.225,-.56,-1.17,-2,155,-5), k(29,.27,-.65,-1.19,-16,153,-1),
                        k(34,.25,-.60,-1.16,-8,155,-4), k(40,.20,-.49,-1.10,25,162,2),
                        k(48,.12,-.345,-1,75,169,6)),
                cam(c(0,0,0,0), c(4,.40,-.22,.18), c(8,1.55,-.62,.48),
                        c(13,-.40,.19,-.13), c(19,0,0,0)),
                cam(c(0,0,0,0), c(21,.42,-.54,-.34), c(30,.30,.12,-.44),
                        c(39,.30,.12,-.44), c(46,.45,.31,-.27), c(55,.45,.31,-.27),
                        c(62,.55,-.13,-.40), c(71,.55,-.13,-.40), c(78,.36,-.25,-.25),
                        c(87,.36,-.25,-.25), c(104,0,0,0)),
                cam(c(0,0,0,0),c(15,.28,-.15,.07),c(26,.40,-.20,.12),c(29,-.30,.15,-.09),
                        c(35,.12,-.05,.03),c(48,1.02,-.12,.07)),
                new BottleMotion.Pose(.095,-.29,-.965,97,169,7,.025)));
        stows(Family.RUM, curve(k(0,REST), k(3,.46,-.66,-1.10,-5,155,-3),
                        k(7,.70,-.96,-1.01,5,145,14), k(13,1.05,-2.57,-.84,18,133,24),
                        k(20,1.05,-2.57,-.84,18,133,24)),
                cam(c(0,0,0,0), c(5,.25,-.17,.13), c(10,1.12,-.60,.40), c(20,0,0,0)));

        // The can inspect tips pitch to 18 over 22..25 and to 25 over 78..87 between held poses.
        DESIGNS.put(Family.CAN, new Design(
                curve(k(0,.77,-2.48,-.82,8,142,13), k(2,.77,-2.48,-.82,8,142,13),
                        k(5.5,.59,-1.29,-1,1,150,9), k(9,.35,-.59,-1.13,-10,159,-12),
                        k(12,.44,-.66,-1.11,-5,156,-5), k(15,.49,-.71,-1.065,-1,154,1),
                        k(19,REST)),
                curve(k(0,REST), k(12,.35,-.57,-1.13,-12,155,-9),
                        k(22,.34,-.56,-1.13,18,166,-12), k(25,.34,-.56,-1.13,18,166,-12),
                        k(30,.34,-.56,-1.13,-5,158,-8), k(65,.34,-.56,-1.13,-5,158,-8),
                        k(78,.35,-.56,-1.13,25,165,-5), k(87,.35,-.56,-1.13,25,165,-5),
                        k(104,REST)),
                curve(k(0,REST), k(7,.36,-.62,-1.16,6,155,-8),
                        k(14,.24,-.55,-1.21,24,155,-10), k(20,.235,-.545,-1.21,28,155,-10),
                        k(23,.235,-.56,-1.21,25,155,-11), k(26,.25,-.545,-1.21,32,155,-8),
                        k(30,.26,-.55,-1.20,27,155,-6), k(35,.29,-.57,-1.16,18,156,-3),
                        k(40,.25,-.48,-1.09,34,160,0), k(48,.15,-.315,-1,66,164,2)),
                cam(c(0,0,0,0), c(3,.24,-.12,.05), c(7,1.20,-.32,.21),
                        c(10,-.45,.16,-.13), c(15,.12,-.03,.02), c(19,0,0,0)),
                cam(c(0,0,0,0), c(20,.48,-.25,-.15), c(26,.48,-.25,-.15),
                        c(32,.26,-.08,-.04), c(64,.26,-.08,-.04), c(81,.62,-.14,.07),
                        c(88,.62,-.14,.07), c(104,0,0,0)),
                cam(c(0,0,0,0),c(15,.48,-.15,-.08),c(23,.55,-.18,-.10),
                        c(26,.15,.08,.05),c(35,.27,-.12,.03),c(48,.73,-.07,.03)),
                new BottleMotion.Pose(.130,-.265,-.965,90,164,3,.025)));
        stows(Family.CAN, curve(k(0,REST), k(3,.44,-.65,-1.105,-8,156,-6),
                        k(6,.58,-.77,-1.03,0,148,12), k(11,.77,-2.48,-.82,8,142,13),
                        k(20,.77,-2.48,-.82,8,142,13)),
                cam(c(0,0,0,0), c(4,-.16,.09,-.10), c(8,1.10,-.34,.24),
                        c(15,.12,-.04,.02), c(20,0,0,0)));

        // Water's inspect includes the flip keys at 30..48, with roll 0 to 360, which sample()
        // replaces with waterJoin and waterFlight.
        DESIGNS.put(Family.WATER, new Design(
                curve(k(0,.57,-2.62,-1.09,-9,166,-8), k(2,.57,-2.62,-1.09,-9,166,-8),
                        k(6,.44,-1.38,-1.17,-8,160,-8), k(11,.47,-.65,-1.105,-5,155,-2),
                        k(17,REST), k(19,REST)),
                curve(k(0,REST), k(16,.35,-.57,-1.14,-8,155,-5),
                        k(25,.34,-.79,-1.18,-12,155,-9), k(30,.34,-.53,-1.18,-3,155,0),
                        k(39,.349,-.13,-1.17,-3,155,180), k(48,.358,-.53,-1.16,-3,155,360),
                        k(53,.36,-.67,-1.16,-9,155,355), k(65,.39,-.60,-1.12,-4,155,358),
                        k(74,.39,-.60,-1.12,-4,155,358), k(104,.48,-.69,-1.08,-3,155,360)),
                curve(k(0,REST), k(7,.35,-.635,-1.125,-9,155,-5),
                        k(13,.25,-.585,-1.16,-7,158,-6), k(21,.25,-.58,-1.16,-6,152,-7),
                        k(29,.26,-.575,-1.15,-5,158,-5), k(35,.29,-.59,-1.13,-5,155,-2),
                        k(41,.23,-.45,-1.07,32,161,2), k(48,.125,-.34,-.985,74,164,3)),
                cam(c(0,0,0,0), c(4,.27,-.060,-.050), c(9,1.15,-.17,-.12),
                        c(12,-.34,.08,.08), c(16,.10,-.02,-.02), c(19,0,0,0)),
                cam(c(0,0,0,0), c(17,.35,-.14,.06), c(25,.78,-.12,-.10),
                        c(32,-.38,-.12,.06), c(39,-.75,-.08,.10), c(48,.03,-.08,.04),
                        c(53,.55,-.13,-.10), c(65,.18,-.09,.04), c(75,.18,-.09,.04),
                        c(104,0,0,0)),
                cam(c(0,0,0,0),c(14,.25,-.090,.020),c(24,.15,.060,-.030),
                        c(34,.22,-.040,.030),c(48,.66,-.040,.020)),
                new BottleMotion.Pose(.105,-.290,-.950,95,164,3,.025)));
        stows(Family.WATER, curve(k(0,REST), k(4,.44,-.63,-1.13,-8,158,-5),
                        k(9,.48,-1.06,-1.18,-7,162,-9), k(15,.57,-2.62,-1.09,-9,166,-8),
                        k(20,.57,-2.62,-1.09,-9,166,-8)),
                cam(c(0,0,0,0), c(4,-.15,.05,-.04), c(11,.86,-.13,-.10),
                        c(20,0,0,0)));

        // Juice inspection holds one pose from 18 to 85; the extra motion comes from
        // InertialGestures.
        DESIGNS.put(Family.JUICE, new Design(
                curve(k(0,.30,-2.58,-.95,15,139,-16), k(3,.30,-2.58,-.95,15,139,-16),
                        k(7,.28,-1.35,-1.17,5,148,-18), k(11,.39,-.70,-1.19,-5,155,-12),
                        k(15,.47,-.65,-1.115,-4,156,-3), k(19,REST)),
                curve(k(0,REST), k(18,.33,-.53,-1.17,-7,155,-6),
                        k(85,.33,-.53,-1.17,-7,155,-6), k(104,REST)),
                curve(k(0,REST), k(5,.36,-.57,-1.17,-3,155,-14),
                        k(10,.37,-.66,-1.13,-12,155,1), k(14,.27,-.61,-1.18,-8,158,-6),
                        k(22,.26,-.60,-1.18,-6,152,-7), k(29,.28,-.595,-1.17,-4,159,-5),
                        k(35,.30,-.61,-1.14,-5,155,-2), k(41,.255,-.48,-1.09,24,160,1),
                        k(48,.145,-.355,-1.005,70,163,4)),
                cam(c(0,0,0,0), c(5,.46,-.23,-.14), c(10,1.22,-.29,-.22),
                        c(15,-.28,.09,.06), c(19,0,0,0)),
                cam(c(0,0,0,0), c(18,.40,-.16,-.07), c(89,.40,-.16,-.07),
                        c(104,0,0,0)),
                cam(c(0,0,0,0), c(6,-.08,-.20,-.14), c(11,.42,.07,.05),
                        c(16,.27,-.10,.03), c(26,.16,.05,-.03), c(35,.25,-.06,.03),
                        c(48,.81,-.07,.04)),
                new BottleMotion.Pose(.125,-.295,-.975,93,163,5,.025)));
        stows(Family.JUICE, curve(k(0,REST), k(5,.36,-.62,-1.16,-7,155,-10),
                        k(9,.29,-1.01,-1.20,2,146,-16), k(15,.30,-2.58,-.95,15,139,-16),
                        k(20,.30,-2.58,-.95,15,139,-16)),
                cam(c(0,0,0,0), c(5,.10,-.18,-.11), c(11,1.05,-.30,-.23),
                        c(20,0,0,0)));

        // Beer mirrors rum's 90° yaw steps on its own timing.
        DESIGNS.put(Family.BEER, new Design(
                curve(k(0, .92,-2.61,-1.04,11,146,13), k(2.5,.92,-2.61,-1.04,11,146,13),
                        k(6, .75,-1.52,-1.16,4,150,10), k(10,.53,-.73,-1.21,-6,157,-5),
                        k(14,.46,-.64,-1.14,-7,157,-3), k(19,REST)),
                curve(k(0,REST), k(10,.39,-.56,-1.19,-8,155,-5), k(20,.26,-.40,-1.40,-13,155,-8),
                        k(22,.26,-.40,-1.40,-13,155,-8), k(29,.31,-.45,-1.29,-7,245,-12),
                        k(38,.31,-.45,-1.29,-7,245,-12), k(45,.33,-.465,-1.27,-3,335,-10),
                        k(54,.33,-.465,-1.27,-3,335,-10), k(61,.31,-.48,-1.26,-7,425,-9),
                        k(70,.31,-.48,-1.26,-7,425,-9), k(77,.29,-.47,-1.27,-10,515,-7),
                        k(86,.29,-.47,-1.27,-10,515,-7), k(104,.48,-.69,-1.08,-3,515,0)),
                curve(k(0,REST), k(8,.32,-.61,-1.16,8,158,0),
                        k(17,.12,-.44,-1.02,48,168,1), k(24,.085,-.370,-.95,68,173,1),
                        k(27,.085,-.370,-.95,68,173,1), k(32,.14,-.51,-1.15,28,165,0),
                        k(36,.14,-.51,-1.15,28,165,0), k(42,.13,-.41,-1.04,55,167,2),
                        k(48,.12,-.34,-.995,74,167,5)),
                cam(c(0,0,0,0), c(4,.27,-.15,.08), c(9,1.38,-.40,.26),
                        c(14,-.33,.14,-.09), c(19,0,0,0)),
                cam(c(0,0,0,0), c(20,-.30,-.28,.08), c(29,.13,.12,.06),
                        c(38,.13,.12,.06), c(45,.30,.24,-.16), c(54,.30,.24,-.16),
                        c(61,.42,-.07,-.08), c(70,.42,-.07,-.08), c(77,.24,-.21,.06),
                        c(86,.24,-.21,.06), c(104,0,0,0)),
                cam(c(0,0,0,0),c(17,.65,-.10,.030),c(24,.80,-.060,.020),
                        c(27,.60,-.060,.020),c(29,.20,-.030,.020),c(33,.38,-.45,.060),
                        c(38,.36,0,0),c(48,.88,-.080,.050)),
                new BottleMotion.Pose(.100,-.290,-.965,96,167,6,.025)));
        stows(Family.BEER, curve(k(0,REST), k(4,.52,-.64,-1.16,-8,156,-3),
                        k(8,.69,-.96,-1.17,1,150,8), k(14,.92,-2.61,-1.04,11,146,13),
                        k(20,.92,-2.61,-1.04,11,146,13)),
                cam(c(0,0,0,0), c(5,-.08,-.15,-.03), c(10,.98,-.42,.25),
                        c(20,0,0,0)));

        // The sports inspect alternates small y bobs between 32 and 47, then turns yaw to 245 and
        // back.
        DESIGNS.put(Family.SPORTS, new Design(
                curve(k(0, .83,-2.59,-1.14,17,159,-2), k(2,.83,-2.59,-1.14,17,159,-2),
                        k(6, .63,-1.40,-1.27,10,157,-9), k(10,.38,-.64,-1.22,-7,152,-12),
                        k(13,.43,-.72,-1.12,1,156,2), k(16,.48,-.68,-1.09,-5,155,-1),
                        k(19,REST)),
                curve(k(0,REST), k(18,.29,-.53,-1.22,-9,155,-18),
                        k(26,.29,-.53,-1.22,-9,155,-18), k(32,.29,-.48,-1.22,-6,155,-15),
                        k(36,.30,-.55,-1.22,-11,155,-19), k(42,.29,-.48,-1.22,-6,155,-15),
                        k(47,.30,-.55,-1.22,-11,155,-19), k(62,.36,-.51,-1.24,-2,245,-24),
                        k(73,.36,-.51,-1.24,-2,245,-24), k(86,.31,-.55,-1.18,-10,155,-9),
                        k(104,REST)),
                curve(k(0,REST), k(7,.34,-.65,-1.16,-10,155,-6),
                        k(14,.23,-.60,-1.20,-8,163,-8), k(21,.22,-.62,-1.21,-10,147,-13),
                        k(24,.235,-.585,-1.19,-4,158,-5), k(30,.245,-.595,-1.20,-5,165,-8),
                        k(35,.27,-.61,-1.16,-6,155,-3), k(41,.22,-.45,-1.075,36,164,1),
                        k(48,.115,-.33,-.995,79,168,4)),
                cam(c(0,0,0,0), c(4,.39,-.14,-.04), c(9,1.54,-.27,-.17),
                        c(13,-.43,.14,.12), c(17,.06,-.02,-.01), c(19,0,0,0)),
                cam(c(0,0,0,0), c(19,.45,-.28,-.18), c(27,.45,-.28,-.18),
                        c(33,.04,-.25,-.13), c(37,.57,-.23,-.21), c(43,.04,-.25,-.13),
                        c(48,.57,-.23,-.21), c(63,.22,.30,-.26), c(74,.22,.30,-.26),
                        c(88,.44,-.14,-.06), c(104,0,0,0)),
                cam(c(0,0,0,0),c(15,.36,-.12,.07),c(22,.49,.10,-.11),c(25,.08,-.05,.04),
                        c(32,.28,.11,-.06),c(36,.23,-.06,.03),c(48,.97,-.09,.05)),
                new BottleMotion.Pose(.095,-.275,-.960,100,168,5,.025)));
        stows(Family.SPORTS, curve(k(0,REST), k(3,.43,-.64,-1.16,-8,155,-6),
                        k(7,.57,-.94,-1.25,4,158,-8), k(12,.83,-2.59,-1.14,17,159,-2),
                        k(20,.83,-2.59,-1.14,17,159,-2)),
                cam(c(0,0,0,0), c(4,-.15,-.09,-.08), c(9,1.20,-.27,-.16),
                        c(16,.10,-.03,-.02), c(20,0,0,0)));
    }

    private ContainerAnimations() {}

    /**
     * Registers a family's stow motion and stow camera together, so both maps hold the same keys.
     */
    private static void stows(Family family, Curve motion, Curve eye) {
        STOW.put(family, motion);
        STOW_CAMERA.put(family, eye);
    }

    /**
     * Draw, inspect and open curves with their camera curves, plus the pose reached when the
     * bottle is emptied.
     */
    private record Design(Curve draw, Curve inspect, Curve open,
                          Curve drawCamera, Curve inspectCamera,
                          Curve openCamera, BottleMotion.Pose empty) {}
}
