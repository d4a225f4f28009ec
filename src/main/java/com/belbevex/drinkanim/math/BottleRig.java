/*
 * Computes, for each animation tick, where a held drink container, the gripping hand, the helper
 * hand and the cap or cork sit and how they are turned, plus an assistance weight. The main solve
 * hands presentation, place, food and jam cases to other rigs whole. Otherwise it places the
 * bottle from the motion pose, derives the grip from a fixed idle offset, and layers
 * profile-specific changes on top: rim drinking, can ring pulls, beer cap flight, two-handed
 * brandy holds and cup rims. The finished Frame then passes through LargeBottleHold,
 * CupAnimations.coffeeRig and ServingAnimations in that order. Negating side mirrors every X
 * offset and every yaw and roll angle the code applies.
 */
package com.belbevex.drinkanim.math;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class BottleRig {
    public static final float BLOCKBENCH_CALIBRATION = 1.25f;
    public static final float SCALE = 0.76250005f;
    /**
     * Used by brandySideGrip to scale the arm's half-width and its height term from pixel sizes.
     */
    public static final float ARM_SCALE = 0.7f;
    public static final float NECK_CLEARANCE = 0.0015625f;
    public static final float NECK_JOIN_Y = -0.0046875f;
    public static final float CORK_SEATED_HEIGHT = 0.6953125f;
    public static final float CAMERA_Z = 15.5f;
    public static final float VIEW_Y = -0.045750022f;
    public static final float VIEW_Z = 1f / 32f;

    /**
     * Records store references, so the solver copies vectors and quaternions before mutating any
     * it has already put into a Transform.
     */
    public record Transform(Vector3f position, Quaternionf rotation) {}

    /**
     * The assistance value is the helper-hand weight from DrinkMotion.openingAssistance; solve
     * eases the helper toward its rest spot by one minus this value.
     */
    public record Frame(
            Transform bottle,
            Transform hand,
            Transform helper,
            Transform cork,
            double assistance
    ) {}

    /**
     * Same as the slim overload with slim set to false.
     */
    public static Frame solve(
            BottleMotion.Pose motion,
            BottleMotion.Action action,
            double ticks,
            int drinkTicks,
            int side
    ) {
        return solve(motion, action, ticks, drinkTicks, side, false);
    }

    /**
     * Builds the offset in pixels and divides by 16 to get block units. With side 1 and a wide arm
     * this gives (0.09875, 0.0076833, -0.0881385).
     */
    public static Vector3f idleGripOffset(int side, boolean slim) {
        Vector3f offset = new Vector3f(1.58f * side, 0.1229328f, -1.410216f);
        if (slim) {
            Vector3f adapt = new Vector3f(-0.35f * side, 0f, 0f);
            // The inward shift for a slim arm is turned by the arm's rest rotation, so it moves
            // along the arm's own axis rather than world X.
            offset.add(armRotation(ArmMotion.REST, side, false).transform(adapt));
            offset.add(0f, -0.10f, -0.20f);
        }
        return offset.div(16f);
    }

    /**
     * Defaults the profile to DrinkCatalog.ORANGE.
     */
    public static Frame solve(
            BottleMotion.Pose motion,
            BottleMotion.Action action,
            double ticks,
            int drinkTicks,
            int side,
            boolean slim
    ) {
        return solve(motion, action, ticks, drinkTicks, side, slim, DrinkCatalog.ORANGE);
    }

    public static Frame solve(
            BottleMotion.Pose motion,
            BottleMotion.Action action,
            double ticks,
            int drinkTicks,
            int side,
            boolean slim,
            DrinkProfile profile
    ) {
        // These early returns build the whole frame elsewhere, so nothing below applies to
        // presentation, place, food or jam.
        if (PresentationMotion.owns(action) || action == BottleMotion.Action.PLACE) {
            return PresentationMotion.rig(motion, drinkTicks, side, slim, profile);
        }
        if (profile.food()) {
            return BaguetteMotion.rig(profile, motion, action, ticks, drinkTicks, side, slim);
        }
        if (profile.jam()) {
            return JamAnimations.rig(profile, motion, action, ticks, drinkTicks, side, slim);
        }
        float scale = profile.renderScale();
        Quaternionf rotation = rotation(motion, side);
        BottleMotion.Pose hand = ContainerAnimations.handAnchor(
                profile,
                action,
                ticks,
                drinkTicks,
                motion
        );
        // For the water family, inspection switches back to the full motion rotation from tick 53
        // onward.
        boolean restoring = action == BottleMotion.Action.INSPECT
                && ContainerAnimations.family(profile) == ContainerAnimations.Family.WATER
                && ticks >= 53.0;
        // While inspecting, the body takes the hand anchor's pitch and roll but keeps the idle
        // yaw, so a yaw spin of the anchor does not swing the grip.
        Quaternionf bodyRotation = action == BottleMotion.Action.INSPECT && !restoring
                ? rotation(new BottleMotion.Pose(
                        hand.x(), hand.y(), hand.z(), hand.pitch(),
                        BottleMotion.IDLE.yaw(), hand.roll(), hand.fill()
                ), side)
                : rotation;
        // The motion pose is scaled by 0.75, X is mirrored by side, and Y gains 0.30 times the
        // render scale. With motion (0.4, 0.2, -1), side -1 and scale 1, the result is (-0.3,
        // 0.45, -0.75).
        Vector3f position = new Vector3f(
                (float) (motion.x() * side * 0.75),
                (float) (motion.y() * 0.75 + 0.30 * scale),
                (float) (motion.z() * 0.75)
        );
        // The bottle slides along its own up axis so the rim meets the mouth. The rise starts at
        // tick 35 over 13 ticks and falls away over 12 ticks from sipEnd. With mouthY 8 and scale
        // 1, toRim is 0.5385157 - 0.2 = 0.3385157.
        if (profile != DrinkCatalog.ORANGE && !profile.cup()
                && action == BottleMotion.Action.DRINK) {
            double mouthRise = BottleMotion.smooth((ticks - 35.0) / 13.0)
                    * (1.0 - BottleMotion.smooth((ticks - sipEnd(drinkTicks)) / 12.0));
            float toRim = 0.5385157f
                    - (profile.mouthY() / 16f - 0.3f) * scale;
            position.add(rotation.transform(new Vector3f(0f, toRim * (float) mouthRise, 0f)));
        }
        // This vector is mutated in place by the next steps, so each call gets a fresh one.
        Vector3f localGrip = idleGripOffset(side, slim);
        // The correction is added to position before the grip is built, so the grip moves with it.
        if (action == BottleMotion.Action.DRINK && RimDrinkMotion.owns(profile)) {
            position.add(RimDrinkMotion.mirrorCorrection(
                    profile, motion, side, ticks, drinkTicks
            ));
        }
        // The conjugate undoes the idle rotation, which brings the world-space idle offset into
        // bottle-local space.
        rotation(BottleMotion.IDLE, side).conjugate().transform(localGrip);
        // X and Z stretch by width/4 and depth/4 times profile.scale, and Y is unchanged. A width
        // of 6 at scale 1 widens X by 1.5.
        localGrip.mul(
                (profile.width() / 4f) * profile.scale(),
                1f,
                (profile.depth() / 4f) * profile.scale()
        );
        // The hand anchor's difference from the motion pose uses the same 0.75 scale and X mirror,
        // so the grip follows the hand while the bottle follows the motion.
        Vector3f handOffset = new Vector3f(
                (float) (side * (hand.x() - motion.x()) * 0.75),
                (float) ((hand.y() - motion.y()) * 0.75),
                (float) ((hand.z() - motion.z()) * 0.75)
        );
        // bodyRotation.transform rotates localGrip in place. position is copied so the bottle's
        // own position stays untouched.
        Vector3f grip = bodyRotation.transform(localGrip).add(new Vector3f(position).add(handOffset));
        // Profiles outside ContainerAnimations get small regrip and push nudges, in block units,
        // during inspection.
        if (action == BottleMotion.Action.INSPECT && !ContainerAnimations.owns(profile)) {
            double roll = BottleMotion.inspectionRegrip(ticks);
            double push = BottleMotion.inspectionPush(ticks);
            grip.add(
                    (float) (side * (roll * 0.013 - push * 0.007)),
                    (float) (push * 0.004),
                    (float) (roll * 0.006)
            );
        }
        ArmMotion.Pose armPose = DrinkMotion.arm(profile, action, ticks, drinkTicks, false);
        // While drinking, lift eases toward 0.62 times the pitch above idle; pronation is zeroed
        // for the whole drink. With 50 degrees above idle the target is 31, and with coupling 0.5
        // and lift 10 the result is 20.5.
        if (action == BottleMotion.Action.DRINK) {
            double coupling = BottleMotion.smooth((ticks - 34.0) / 9.0)
                    * (1.0 - BottleMotion.smooth((ticks - sipEnd(drinkTicks)) / 16.0));
            double targetLift = (motion.pitch() - BottleMotion.IDLE.pitch()) * 0.62;
            armPose = new ArmMotion.Pose(
                    armPose.lift() + (targetLift - armPose.lift()) * coupling,
                    armPose.sweep(),
                    0
            );
        }
        // armRotation returns a new quaternion, so the slerp below changes only this grip
        // rotation.
        Quaternionf gripRotation = armRotation(armPose, side, false);
        if (action == BottleMotion.Action.DRINK && RimDrinkMotion.owns(profile)
                && !profile.cup()) {
            // Cans turn toward a fixed 40-degree lift. Other rim drinks turn toward the direction
            // from a fixed shoulder point to the grip.
            Quaternionf mouthBlend = profile.can()
                    ? armRotation(new ArmMotion.Pose(40f, 0f, 0f), side, false)
                    : forearmTowardElbow(grip, side);
            float mix = (float) RimDrinkMotion.contactWeight(
                    profile, ticks, drinkTicks
            );
            // A zero contact weight skips the slerp and leaves the arm rotation as it is.
            if (mix > 0f) {
                gripRotation.slerp(mouthBlend, mix);
            }
        }
        Transform gripHand = new Transform(grip, gripRotation);
        double assistance = DrinkMotion.openingAssistance(profile, action, ticks, drinkTicks);
        // The cap counts as seated only while drinking a non-beer style, before tick 41 for pull
        // caps or tick 42 for others.
        boolean seated = action == BottleMotion.Action.DRINK
                && profile.style() != DrinkProfile.Style.BEER
                && ticks < (profile.pullCap() ? 41 : 42);
        // capPivot is in pixels, centred at 8 on X and Z and at 4.8 on Y, then divided by 16 and
        // scaled. A pivot of (8, 12.8, 8) with neckJoin 0 and scale 1 gives (0, 0.5, 0) before
        // capLift.
        float[] capPivot = profile.capPivot();
        Vector3f corkPosition = new Vector3f(
                ((capPivot[0] - 8f) / 16f) * scale,
                (float) ((((capPivot[1] - 4.8f) / 16f)
                        + profile.neckJoin()
                        + (seated ? DrinkMotion.capLift(profile, ticks) : 0.0))
                        * scale),
                ((capPivot[2] - 8f) / 16f) * scale
        );
        // Rotates corkPosition in place into the bottle's orientation, then offsets it by the
        // bottle position.
        rotation.transform(corkPosition).add(position);
        boolean ringPulled = profile.can()
                && action == BottleMotion.Action.DRINK
                && ticks > 28.0 && ticks < 47.0;
        if (ringPulled) {
            // The ring pull offset eases in from tick 28 over 5 ticks.
            float pull = (float) BottleMotion.smooth((ticks - 28.0) / 5.0);
            corkPosition.add(-0.055f * side * pull, 0.065f * pull, -0.015f * pull);
        }
        Vector3f helperOffset = profile.can()
                ? new Vector3f(-0.08f * side, -0.012f, 0.085f)
                : new Vector3f(-0.025f * side, -0.1f, 0.025f);
        // The helper's fingers hook from tick 14 over 7 ticks and pull from tick 22 over 6 ticks.
        // Once both are complete the offset is (-0.075·side, 0.029, 0.055).
        if (profile.can() && action == BottleMotion.Action.DRINK) {
            float hook = (float) BottleMotion.smooth((ticks - 14.0) / 7.0);
            float pull = (float) BottleMotion.smooth((ticks - 22.0) / 6.0);
            helperOffset.set(
                    -0.075f * side,
                    -0.028f + 0.025f * hook + 0.032f * pull,
                    0.095f - 0.040f * hook
            );
        }
        // The helper is built from the cork before the ring flight is added, so it does not follow
        // the flying tab.
        Vector3f helperPosition = new Vector3f(corkPosition).add(helperOffset);
        if (action == BottleMotion.Action.INSPECT) {
            // During inspection the helper cups the bottle's base, 0.308 below centre at scale 1,
            // along the body axis.
            helperPosition = new Vector3f(0f, -1.5f / 5f * scale - 0.008f, 0f);
            bodyRotation.transform(helperPosition).add(position);
        }
        if (ContainerAnimations.owns(profile)) {
            float carry = (float) ContainerAnimations.support(profile, action, ticks, drinkTicks);
            if (carry > 0f) {
                // The support point sits under the base, shifted toward the other side by
                // width·scale/64 and forward by 0.018.
                Vector3f supportPoint = bodyRotation
                        .transform(new Vector3f(0f, -1.5f / 5f * scale - 0.008f, 0f))
                        .add(position)
                        .add(-side * profile.width() * scale / 64f, 0f, 0.018f);
                helperPosition.lerp(supportPoint, carry);
                helperPosition.y += (float)
                        ContainerAnimations.supportPat(profile, action, ticks);
            }
        }
        // The helper hand drifts back to its resting spot as assistance fades.
        Vector3f helperRestPosition = new Vector3f(
                -0.75f * side,
                -0.83f,
                -0.9f
        );
        // At assistance 0.25 the helper moves 75% of the way to rest; at 1 it stays where it was
        // computed.
        helperPosition.lerp(helperRestPosition, (float) (1.0 - assistance));
        // After tick 35 the tab follows a parabola. Y is 0.024f - 0.006f², which peaks at 0.024
        // when f is 2 and is back to zero when f is 4.
        if (ringPulled && ticks > 35.0) {
            float flight = (float) (ticks - 35.0);
            corkPosition.add(
                    -0.09f * side * flight,
                    0.024f * flight - 0.006f * flight * flight,
                    -0.035f * flight
            );
        }
        // This runs after the rest blend, so a seated cork rides with the helper hand, including
        // its drift to rest. helperOffset is subtracted back out.
        if (seated && !profile.can()
                && ticks >= (profile.pullCap() ? 27 : 33)) {
            corkPosition.set(helperPosition).sub(helperOffset);
        }
        // Only pull caps keep this rocking rotation, because the branch below replaces it for all
        // others.
        Quaternionf corkRotation = new Quaternionf(rotation)
                .rotateZ((float) Math.toRadians(
                        seated ? BottleMotion.corkRock(ticks) : 0.0));
        if (!profile.pullCap()) {
            corkRotation = new Quaternionf(rotation);
            if (profile.can()) {
                // Cans tilt by the tab angle, then tumble after tick 35 at 17 degrees per tick
                // about X and a mirrored 11 degrees per tick about Z.
                corkRotation.rotateX((float) Math.toRadians(
                        DrinkMotion.tabAngle(action, ticks, drinkTicks)
                ));
                if (ringPulled && ticks > 35.0) {
                    double tearoff = ticks - 35.0;
                    corkRotation.rotateXYZ(
                            radians(tearoff * 17.0),
                            0f,
                            radians(side * tearoff * 11.0)
                    );
                }
            } else if (seated) {
                // Seated screw caps twist about the bottle's Y axis, mirrored by side.
                corkRotation.rotateY((float) Math.toRadians(
                        -side * DrinkMotion.twist(profile, ticks)
                ));
            }
        }
        // The helper uses the secondary arm rest direction with side negated, so it mirrors the
        // gripping arm.
        Transform assistantHand = new Transform(
                helperPosition,
                armRotation(DrinkMotion.arm(profile, action, ticks, drinkTicks, true), -side, true)
        );
        // Before tick 42 MaotaiOpening replaces the helper, using the current cork position.
        if (MaotaiOpening.owns(profile)
                && action == BottleMotion.Action.DRINK && ticks < 42.0) {
            assistantHand = MaotaiOpening.helper(
                    assistantHand,
                    corkPosition,
                    ticks,
                    side
            );
        }
        float handsTogether = (float)
                ContainerAnimations.symmetricHold(profile, action, ticks);
        if (handsTogether > 0f) {
            // Flipping the bottle rotation 180 degrees about Y gives the far side's frame for the
            // mirrored hold.
            Quaternionf flip = new Quaternionf(rotation)
                    .rotateY(radians(-side * 180f));
            ArmMotion.Pose symmetricPose = new ArmMotion.Pose(26f, 0f, 0f);
            Quaternionf reverseRotation = new Quaternionf(flip)
                    .mul(armRotation(symmetricPose, -side, false));
            Transform reverseHand = brandySideGrip(
                    position,
                    flip,
                    reverseRotation,
                    profile,
                    -side,
                    slim
            );
            // Copies are lerped and slerped so the earlier transforms and reverseRotation keep
            // their values.
            assistantHand = new Transform(
                    new Vector3f(assistantHand.position())
                            .lerp(reverseHand.position(), handsTogether),
                    new Quaternionf(assistantHand.rotation())
                            .slerp(reverseRotation, handsTogether)
            );
        }
        if (profile.style() == DrinkProfile.Style.BRANDY
                || ContainerAnimations.family(profile) == ContainerAnimations.Family.BRANDY) {
            Quaternionf flip = new Quaternionf(rotation)
                    .rotateY(radians(-side * 180f));
            if (action == BottleMotion.Action.INSPECT) {
                // The inspection grasp ramps in from tick 3 over 9 ticks and out from tick 76 over
                // 9 ticks.
                float grasp = (float) (BottleMotion.smooth((ticks - 3.0) / 9.0)
                        * (1.0 - BottleMotion.smooth((ticks - 76.0) / 9.0)));
                // The passing hand keeps the rest arm pose and carries the bottle's deviation from
                // its rest pose.
                Quaternionf passRotation = new Quaternionf(rotation)
                        .mul(rotation(restMotion(profile), side).conjugate())
                        .mul(armRotation(ArmMotion.REST, side, false));
                // This repeats the main grip's local offset and stretch, but uses the full
                // rotation and no hand offset.
                Vector3f passPosition = idleGripOffset(side, slim);
                rotation(BottleMotion.IDLE, side).conjugate().transform(passPosition);
                passPosition.mul(
                        (profile.width() / 4f) * profile.scale(),
                        1f,
                        (profile.depth() / 4f) * profile.scale()
                );
                rotation.transform(passPosition).add(position);
                Transform passHand = new Transform(passPosition, passRotation);
                Quaternionf supportRotation = new Quaternionf(flip).mul(armRotation(
                        new ArmMotion.Pose(26f, 0f, 0f), side, false));
                gripHand = blend(
                        passHand,
                        brandySideGrip(position, flip, supportRotation, profile, side, slim),
                        grasp
                );
            } else if (action == BottleMotion.Action.DRINK) {
                // The drinking grasp starts at tick 41 and ends 3 ticks after sipEnd, easing out
                // over 12 ticks.
                float grasp = (float) (BottleMotion.smooth((ticks - 41.0) / 7.0)
                        * (1.0 - BottleMotion.smooth((ticks - sipEnd(drinkTicks) - 3.0) / 12.0)));
                double liftedPitch = 75.65;
                // The arm angle is 16 + 75.65 × 0.30 = 38.695 degrees for both hands.
                double armAngle = 16.0 + liftedPitch * 0.30;
                // Both hands share a mouth direction tilted -75.65 degrees from the flipped frame
                // and sit 5 pixels out instead of 4.
                Quaternionf mouthDirection = new Quaternionf(flip)
                        .rotateX(radians(-liftedPitch));
                Quaternionf dominant = new Quaternionf(mouthDirection)
                        .mul(armRotation(new ArmMotion.Pose(armAngle, 0f, 0f), side, false));
                Quaternionf supportRotation = new Quaternionf(mouthDirection)
                        .mul(armRotation(new ArmMotion.Pose(armAngle, 0f, 0f), -side, false));
                gripHand = blend(
                        gripHand,
                        brandySideGrip(position, flip, dominant, profile, side, slim, 5f),
                        grasp
                );
                assistantHand = blend(
                        assistantHand,
                        brandySideGrip(position, flip, supportRotation, profile, -side, slim, 5f),
                        grasp
                );
            }
        }
        if (profile.style() == DrinkProfile.Style.BEER
                && action == BottleMotion.Action.DRINK
                && ticks >= 27.0 && ticks < 47.0) {
            // The cap is knocked off from where the bottle was at tick 27 and flies away.
            BottleMotion.Pose mouthPose = ContainerAnimations.sample(
                    profile,
                    action,
                    27.0,
                    drinkTicks,
                    true
            );
            Quaternionf mouthRotation = rotation(mouthPose, side);
            Vector3f mouthPosition = new Vector3f(
                    (float) (mouthPose.x() * side * 0.75),
                    (float) (mouthPose.y() * 0.75 + 0.30 * scale),
                    (float) (mouthPose.z() * 0.75)
            );
            // Uses the cap pivot formula from above without capLift, but on the tick-27 pose, so
            // the cap leaves from where the neck was then.
            corkPosition = mouthRotation
                    .transform(new Vector3f(
                            ((capPivot[0] - 8f) / 16f) * scale,
                            (((capPivot[1] - 4.8f) / 16f) + profile.neckJoin()) * scale,
                            ((capPivot[2] - 8f) / 16f) * scale
                    ))
                    .add(mouthPosition);
            // The cap waits until tick 32. Its height, 0.012d - 0.0045d², peaks near 0.008 at d of
            // about 1.33 and is back to zero at about 2.67.
            double drop = Math.max(0.0, ticks - 32.0);
            corkPosition.add(
                    (float) (side * 0.11 * drop),
                    (float) (0.012 * drop - 0.0045 * drop * drop),
                    (float) (-0.075 * drop)
            );
            // The cap tumbles at 29, 17 (mirrored) and 41 degrees per tick of drop about X, Y and
            // Z.
            corkRotation = new Quaternionf(mouthRotation).rotateXYZ(
                    radians(drop * 29.0),
                    radians(side * drop * 17.0),
                    radians(drop * 41.0)
            );
        }
        // The idle offset is flattened to the horizontal, normalised and set to the cup radius
        // plus 0.55 pixels. With radius 3, gripY 6 and scale 1, the rim point is 0.221875 out and
        // 0.075 up.
        if (profile.cup()) {
            float cupPart = scale / 16f;
            Vector3f rimPoint = idleGripOffset(side, slim);
            rotation(BottleMotion.IDLE, side).conjugate().transform(rimPoint);
            rimPoint.y = 0f;
            rimPoint.normalize().mul((profile.cupShape().radius() + 0.55f) * cupPart);
            rimPoint.y = (profile.cupShape().gripY() - 4.8f) * cupPart;
            // Brewery mugs use the stretched body grip instead of the rim.
            if (profile.breweryMug()) {
                rimPoint = idleGripOffset(side, slim);
                rotation(BottleMotion.IDLE, side).conjugate().transform(rimPoint);
                rimPoint.mul(
                        (profile.width() / 4f) * profile.scale(),
                        1f,
                        (profile.depth() / 4f) * profile.scale()
                );
            }
            Vector3f rimGrip = rotation.transform(rimPoint).add(position);
            // Taper rises from tick 24 over 24 ticks and falls after sipEnd over 12 ticks; it is
            // zero outside drinking.
            double taper = action == BottleMotion.Action.DRINK
                    ? BottleMotion.smooth((ticks - 24.0) / 24.0)
                    * (1.0 - BottleMotion.smooth((ticks - sipEnd(drinkTicks)) / 12.0))
                    : 0.0;
            double liftTarget = 18.0 + 24.0 * taper;
            // Coconuts add 0.9 times the pitch beyond 48 degrees. At pitch 68 with full taper the
            // lift is 18 + 24 + 18 = 60.
            if (CoconutAnimations.owns(profile)) {
                liftTarget += Math.max(0.0, motion.pitch() - 48.0) * 0.90 * taper;
            }
            // The arm first follows the cup's tilt away from idle. As taper reaches 1 it slerps to
            // the plain lifted arm, which ignores that tilt.
            Quaternionf intendedLift = new Quaternionf(rotation)
                    .mul(rotation(BottleMotion.IDLE, side).conjugate())
                    .mul(armRotation(new ArmMotion.Pose(liftTarget, 0f, 0f), side, false));
            intendedLift.slerp(
                    armRotation(new ArmMotion.Pose(liftTarget, 0f, 0f), side, false),
                    (float) taper
            );
            gripHand = new Transform(rimGrip, intendedLift);
            if (CupAnimations.coffeePreview(profile)) {
                gripHand = coffeeGrip(position, rotation, intendedLift, profile, side, slim);
            }
        }
        // This matches one exact profile id and only before tick 42.
        if (profile.id().equals("vinery:jo_special_mixture")
                && action == BottleMotion.Action.DRINK && ticks < 42.0) {
            // Before tick 14 the relay scales with assistance. The arc term 4v(1-v) is zero at 0
            // and 1 and peaks at 1 when v is 0.5, bowing the path outward.
            float verticalHandoff = ticks < 14.0 ? (float) assistance : 1f;
            Vector3f relay = new Vector3f(-0.13f * side, 0.15f, 0.06f).mul(verticalHandoff);
            if (ticks < 14.0) {
                relay.add(new Vector3f(-0.10f * side, 0.06f, 0.24f)
                        .mul(4f * verticalHandoff * (1f - verticalHandoff)));
            }
            ArmMotion.Pose assistPose = DrinkMotion.arm(
                    profile,
                    action,
                    ticks,
                    drinkTicks,
                    true
            );
            // The helper's lift drops by 34 degrees at full assistance.
            Quaternionf assistRotation = armRotation(new ArmMotion.Pose(
                    assistPose.lift() - 34.0 * assistance,
                    assistPose.sweep(),
                    assistPose.pronation()
            ), -side, true);
            assistantHand = new Transform(
                    new Vector3f(assistantHand.position()).add(relay),
                    assistRotation
            );
        }
        // Frame slots are bottle, hand, helper, cork.
        Frame frame = new Frame(
                new Transform(position, rotation),
                gripHand,
                assistantHand,
                new Transform(corkPosition, corkRotation),
                assistance
        );
        // Each stage receives the previous stage's frame, so this order decides which adjustments
        // win.
        frame = LargeBottleHold.apply(frame, profile, action, ticks, drinkTicks, side);
        return ServingAnimations.rig(profile, action, ticks, drinkTicks, side, slim,
                CupAnimations.coffeeRig(profile, action, ticks, side, slim, frame));
    }

    /**
     * Finds the handle top in pixels by stepping back 2.5 along a handle tilted 22.5 degrees and 2
     * across it from the handle base. With a base of 4.25 this gives about (2.7057, 2.1955), then
     * centres it on 8 and 4.8. The result copies intendedLift, so later changes to it do not leak.
     */
    public static Transform coffeeGrip(
            Vector3f position,
            Quaternionf rotation,
            Quaternionf intendedLift,
            DrinkProfile profile,
            int side,
            boolean slim
    ) {
        float cupPart = profile.renderScale() / 16f;
        float directHandle = profile.id().endsWith(":white_rabbit_mocha") ? 4.5f : 4.25f;
        float previewDegrees = 22.5f;
        float previewHandle = 2.5f;
        float previewTip = 2.0f;
        float angle = (float) Math.toRadians(previewDegrees);
        float handleTopX = directHandle - previewHandle * (float) Math.cos(angle)
                + previewTip * (float) Math.sin(angle);
        float handleTopY = 5.0f - previewHandle * (float) Math.sin(angle)
                - previewTip * (float) Math.cos(angle);
        Vector3f handleTop = new Vector3f(
                side * (handleTopX - 8f) * cupPart,
                (handleTopY - 4.8f) * cupPart,
                0f
        );
        return new Transform(
                rotation.transform(handleTop).add(position),
                new Quaternionf(intendedLift)
        );
    }

    /**
     * Uses the default radius of 4 pixels.
     */
    private static Transform brandySideGrip(
            Vector3f bottlePosition,
            Quaternionf bottleRotation,
            Quaternionf arm,
            DrinkProfile profile,
            int side,
            boolean slim
    ) {
        return brandySideGrip(
                bottlePosition,
                bottleRotation,
                arm,
                profile,
                side,
                slim,
                4.0f
        );
    }

    /**
     * Puts the arm's centre just outside the bottle surface along the side's outward normal, so
     * the arm box touches the glass at rimPoint. The rim point is radiusPixels out, 3.6 pixels
     * below centre and 0.03 forward.
     */
    private static Transform brandySideGrip(
            Vector3f bottlePosition,
            Quaternionf bottleRotation,
            Quaternionf arm,
            DrinkProfile profile,
            int side,
            boolean slim,
            float radiusPixels
    ) {
        Vector3f outward = bottleRotation.transform(new Vector3f(side, 0f, 0f));
        float cupPart = profile.renderScale() / 16f;
        Vector3f rimPoint = bottleRotation
                .transform(new Vector3f(
                        side * radiusPixels * cupPart,
                        -3.6000001f * cupPart,
                        0.03f
                ))
                .add(bottlePosition);
        Vector3f palmRight = arm.transform(new Vector3f(1f, 0f, 0f));
        Vector3f palmUp = arm.transform(new Vector3f(0f, 1f, 0f));
        Vector3f palmForward = arm.transform(new Vector3f(0f, 0f, 1f));
        // Half-widths are 0.0765625 for slim arms and 0.0984375 for wide ones.
        float palmHalfX = (slim ? 1.75f : 2.25f) * ARM_SCALE / 16f;
        float fingerHalfZ = 0.098437496f;
        float depthContact = 0.002f;
        // Distance from the arm's centre to its surface along the outward normal.
        float palmSupport = Math.abs(outward.dot(palmRight)) * palmHalfX
                + Math.abs(outward.dot(palmForward)) * fingerHalfZ;
        float heightSupport = outward.dot(palmUp);
        // The height term is uneven: 12.25 pixels when the normal runs along the palm's up axis
        // and 0.25 when it runs against it.
        palmSupport += Math.max(12.25f * heightSupport, -0.25f * heightSupport) * ARM_SCALE / 16f;
        // Subtracting depthContact lets the arm sink 0.002 into the surface.
        float centerDepth = palmSupport - depthContact;
        Vector3f depthCorrection = new Vector3f(
                -0.8f * side,
                0.08f,
                -0.5f
        );
        // Any radius other than the default 4 switches to a smaller, purely sideways correction.
        if (radiusPixels != 4.0f) {
            depthCorrection.set(-0.5f * side, 0f, 0f);
        }
        depthCorrection.div(16f);
        Vector3f center = new Vector3f(rimPoint)
                .fma(centerDepth, outward)
                .add(bottleRotation.transform(depthCorrection));
        return new Transform(center, new Quaternionf(arm));
    }

    /**
     * Tick at which sipping ends: the raise duration plus the sip length for drinkTicks.
     */
    private static double sipEnd(int drinkTicks) {
        return BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(drinkTicks);
    }

    private static BottleMotion.Pose restMotion(DrinkProfile profile) {
        return ContainerAnimations.rest(profile);
    }

    /**
     * Works on copies so both inputs stay unchanged; alpha 0 returns from's values and 1 returns
     * to's.
     */
    private static Transform blend(Transform from, Transform to, float alpha) {
        return new Transform(
                new Vector3f(from.position()).lerp(to.position(), alpha),
                new Quaternionf(from.rotation()).slerp(to.rotation(), alpha)
        );
    }

    /**
     * True only while drinking, strictly between ticks 16 and 41.
     */
    public static boolean corkDetached(BottleMotion.Action action, double ticks) {
        return action == BottleMotion.Action.DRINK && ticks > 16.0 && ticks < 41.0;
    }

    /**
     * JOML post-multiplies, so vectors get yaw first, then pitch, then roll. Roll and yaw are
     * mirrored by side; pitch is not.
     */
    public static Quaternionf rotation(BottleMotion.Pose pose, int side) {
        return new Quaternionf()
                .rotateZ(radians(side * pose.roll()))
                .rotateX(radians(pose.pitch()))
                .rotateY(radians(side * pose.yaw()));
    }

    /**
     * The rest direction is lifted about X, then swept about Y. A basis is then built whose Y
     * column is that forward direction, and pronation spins the result about it.
     */
    public static Quaternionf armRotation(ArmMotion.Pose pose, int side, boolean secondary) {
        Vector3f rest = secondary ? new Vector3f(-0.45f * side, 0.5f, -0.74f) : new Vector3f(-0.40f * side, 0.2f, -0.894f);
        Vector3f forward = new Vector3f(rest);
        // transform writes into forward, which normalize then rescales in place.
        new Quaternionf()
                .rotateY(radians(side * pose.sweep()))
                .rotateX(radians(pose.lift()))
                .transform(forward)
                .normalize();
        Vector3f horizontal = new Vector3f(1f, 0f, 0f).cross(forward).normalize();
        Vector3f vertical = new Vector3f(forward).cross(horizontal).normalize();
        return new Quaternionf().setFromNormalized(new Matrix3f()
                        .setColumn(0, vertical)
                        .setColumn(1, forward)
                        .setColumn(2, horizontal))
                .rotateY(radians(side * pose.pronation()));
    }

    /**
     * Builds the same kind of basis, aiming along the direction from a fixed point at (0.52·side,
     * -1.05, -0.22) to the hand, with no pronation.
     */
    private static Quaternionf forearmTowardElbow(Vector3f hand, int side) {
        Vector3f shoulderToElbow = new Vector3f(hand)
                .sub(0.52f * side, -1.05f, -0.22f)
                .normalize();
        Vector3f horizontal = new Vector3f(1f, 0f, 0f).cross(shoulderToElbow).normalize();
        Vector3f vertical = new Vector3f(shoulderToElbow).cross(horizontal).normalize();
        return new Quaternionf().setFromNormalized(new Matrix3f()
                .setColumn(0, vertical)
                .setColumn(1, shoulderToElbow)
                .setColumn(2, horizontal));
    }

    /**
     * Converts degrees to float radians for the JOML calls.
     */
    private static float radians(double degrees) {
        return (float) Math.toRadians(degrees);
    }
}
