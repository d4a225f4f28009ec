/*
 * Computes the camera-relative offset of the rig. The offset starts at the rig's view position and
 * gets drink-specific lowering while sipping. For inspect and drink it is then moved back along
 * world z until the farthest camera-space z of the bottle and arm boxes, plus their margins, is no
 * longer above zero. After that it is moved down until the shoulder corners sit under a plane of
 * slope SHOULDER_FRUSTUM_TAN. A smooth maximum softens these limits for locked foods, and rim
 * contact fades the extra adjustments.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Keeps the held item and the arms inside the first-person view by pushing the
 * rig back and down relative to the camera.
 */
public final class BottleFraming {
    /**
     * Margin added to the bottle's camera-space front before the push. Rim contact lowers it by up
     * to 0.16.
     */
    public static final float MIN_DEPTH = 0.28F;
    public static final float MIN_ARM_DEPTH = 0.06F;
    /**
     * Slope of the plane y = 0.7·z that the shoulder corners are measured against.
     */
    public static final float SHOULDER_FRUSTUM_TAN = 0.7F;

    public static Vector3f offset(BottleRig.Frame rig, BottleMotion.Action action,
                                  double age, int duration, boolean replacement) {
        return offset(rig, action, age, duration, replacement, DrinkCatalog.ORANGE);
    }

    public static Vector3f offset(BottleRig.Frame rig, BottleMotion.Action action, double age,
                                  int duration, boolean replacement, DrinkProfile profile) {
        return offset(rig, action, age, duration, replacement, profile,
                DrinkMotion.camera(profile, action, age, duration).rotation());
    }

    public static Vector3f offset(BottleRig.Frame rig, BottleMotion.Action action, double age,
                                  int duration, boolean replacement, DrinkProfile profile,
                                  Quaternionf screen) {
        var result = new Vector3f(0, BottleRig.VIEW_Y, BottleRig.VIEW_Z);
        // While rim contact is weighted in, every other adjustment below is faded by (1 -
        // rimContact).
        var rimContact = action == BottleMotion.Action.DRINK && RimDrinkMotion.owns(profile)
                ? (float) RimDrinkMotion.contactWeight(profile, age, duration) : 0F;
        if (action == BottleMotion.Action.DRINK && !profile.food() && !BrassHeartMotion.owns(profile)) {
            // Each weight multiplies an ease by one minus a later ease. bearing's ramp is keyed to
            // age 32, and its fade is keyed to the end of the sip (RAISE_TICKS plus the sip
            // length). The two opening weights act earlier.
            double sip = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
            var bearing = (float) (BottleMotion.ease((age - 32) / 16)
                    * (1 - BottleMotion.ease((age - sip) / 12)));
            var bodyOpening = (float) (BottleMotion.ease(age / 12)
                    * (1 - BottleMotion.ease((age - 36) / 12)));
            var wineOpening = (float) (BottleMotion.ease((age - 18) / 9)
                    * (1 - BottleMotion.ease((age - 32) / 12)));
            // ORANGE is lowered much further than other drinks, and drinks other than ORANGE that
            // are not wine get no wine lowering.
            var bodyLower = profile == DrinkCatalog.ORANGE ? .2F : .035F;
            var wineLower = profile == DrinkCatalog.ORANGE ? .29F
                    : profile.wine() ? .035F : 0F;
            result.add(.025F * bearing * (1 - rimContact), (-.045F * bearing
                            - bodyLower * bodyOpening - wineLower * wineOpening)
                            * (1 - rimContact), -.1F * bearing * (1 - rimContact));
        }
        if (action == BottleMotion.Action.INSPECT || action == BottleMotion.Action.DRINK) {
            // && binds before ||, so popsicles lock in both actions but chocolate locks only while
            // inspecting. The lock radius is .2 for chocolate and .12 for popsicles.
            var surfaceLocked = ServingAnimations.popsicle(profile)
                    || ServingAnimations.chocolate(profile) && action == BottleMotion.Action.INSPECT;
            var locked = ServingAnimations.chocolate(profile) && action == BottleMotion.Action.INSPECT
                    ? .2F : surfaceLocked ? .12F : 0F;
            locked *= 1 - rimContact;
            // Depth margin: food and brass-heart drinking use their own clearances, and otherwise
            // 0.28 drops to 0.12 at full rim contact.
            var projectedRadius = profile.food()
                    ? BaguetteMotion.foodDepth(action, age, duration)
                    : BrassHeartMotion.owns(profile) && action == BottleMotion.Action.DRINK
                    ? BrassHeartMotion.DRINK_CLEARANCE : MIN_DEPTH - .16F * rimContact;
            // Merges the bottle front plus its margin with the arm front plus MIN_ARM_DEPTH, and
            // with the helper arm too when assisting.
            var push = upper(bottleFront(rig, result, screen, action, age, duration, replacement,
                            profile) + projectedRadius,
                    armFront(rig.hand(), result, screen, .7F) + MIN_ARM_DEPTH, locked);
            if (rig.assistance() > 0F) {
                push = upper(push, armFront(rig.helper(), result, screen, .7F)
                        + MIN_ARM_DEPTH, locked);
            }
            // Clamped at zero, so a rig that is already far enough back is not pulled forward.
            // With a lock radius the clamp is softened.
            push = upper(0F, push, locked);
            if (push > 0) {
                // Dividing by the camera-space z of world +z makes the camera-space z drop by
                // exactly push.
                result.z -= push / screen.transform(new Vector3f(0, 0, 1)).z;
            }
            // Measured after the z push, because moving back changes where the shoulders project.
            var drop = shoulderExposure(rig.hand(), result, screen);
            if (rig.assistance() > 0F) {
                drop = upper(drop, shoulderExposure(rig.helper(), result, screen), locked);
            }
            drop = upper(0F, drop + .025F, locked);
            if (drop > 0) {
                var vertical = screen.transform(new Vector3f(0, 1, 0));
                // Moving down by d lowers y − 0.7z by d·(vertical.y − 0.7·vertical.z), so this
                // step removes the exposure plus the 0.025 margin.
                result.y -= drop / (vertical.y - SHOULDER_FRUSTUM_TAN * vertical.z);
            }
        }
        return result;
    }

    /** Smooth maximum; a radius of zero gives the plain maximum. */
    private static float upper(float a, float b, float radius) {
        // When the inputs are within radius of each other they are lifted by the overlap squared
        // over 4·radius: a = 1, b = 1.05 and radius 0.2 give 1.05 + 0.15²/0.8 ≈ 1.078. When they
        // are farther apart the result is the plain maximum.
        if (radius == 0) return Math.max(a, b);
        var smooth = Math.max(0F, radius - Math.abs(a - b));
        return Math.max(a, b) + smooth * smooth / (4 * radius);
    }

    public static float front(BottleRig.Frame rig, Vector3f offset, Quaternionf screen,
                              BottleMotion.Action action, double age, int duration,
                              boolean replacement) {
        // Plain maximum of the bottle and arm fronts, with no margins or smoothing, and the bottle
        // measured as ORANGE.
        var r = bottleFront(rig, offset, screen, action, age, duration, replacement);
        r = Math.max(r, armFront(rig.hand(), offset, screen, .7F));
        if (rig.assistance() > 0) r = Math.max(r, armFront(rig.helper(), offset, screen, .7F));
        return r;
    }

    public static float shoulderExposure(BottleRig.Transform arm, Vector3f offset,
                                         Quaternionf screen) {
        // Tests the four corners at the arm box's lower end (y = −12.25 units of 0.04375, with x
        // and z at ±2.25) and returns the greatest y − 0.7·z. A positive result means a corner is
        // above the plane.
        var pixel = .04375F;
        var result = -Float.MAX_VALUE;
        for (var x : new float[] {-2.25F, 2.25F}) {
            for (var z : new float[] {-2.25F, 2.25F}) {
                var local = arm.rotation().transform(new Vector3f(x * pixel, -12.25F * pixel, z * pixel));
                var point = screen.transform(local.add(arm.position()).add(offset));
                result = Math.max(result, point.y - SHOULDER_FRUSTUM_TAN * point.z);
            }
        }
        return result;
    }

    public static float bottleFront(BottleRig.Frame rig, Vector3f offset, Quaternionf screen,
                                    BottleMotion.Action action, double age, int duration,
                                    boolean replacement) {
        return bottleFront(rig, offset, screen, action, age, duration, replacement,
                DrinkCatalog.ORANGE);
    }

    public static float bottleFront(BottleRig.Frame rig, Vector3f offset, Quaternionf screen,
                                    BottleMotion.Action action, double age, int duration,
                                    boolean replacement, DrinkProfile profile) {
        // Food is a box 4 by 2.5 pixels across, scaled by renderScale, that rises from −0.3 by the
        // framing height in pixels.
        if (profile.food()) {
            var scale = profile.renderScale();
            var pixel = 1F / 16;
            var top = BaguetteMotion.framingHeight(action, age, duration, replacement);
            return boxFront(rig.bottle(), offset, screen, -2 * pixel * scale,
                    -.3F * scale, -1.25F * pixel * scale, 2 * pixel * scale,
                    (-.3F + top * pixel) * scale, 1.25F * pixel * scale);
        }
        if (profile != DrinkCatalog.ORANGE) {
            // Profile bounds are in pixels: x and z are centred by subtracting 8 and y is shifted
            // by 4.8, then all are scaled by renderScale/16.
            var scale = profile.renderScale() / 16;
            var min = profile.boundsMin();
            var max = profile.boundsMax();
            var pivot = profile.capPivot();
            var top = profile.food() ? BaguetteMotion.framingHeight(action, age, duration, replacement)
                    : max[1];
            var front = boxFront(rig.bottle(), offset, screen, (min[0] - 8) * scale,
                    (min[1] - 4.8F) * scale, (min[2] - 8) * scale,
                    (max[0] - 8) * scale, (top - 4.8F) * scale, (max[2] - 8) * scale);
            // For long corks the cork box reaches down by the cork length, and otherwise it
            // reaches down to neckMin below the pivot. The cork box counts only once the cap is
            // detached.
            var corkBottom = BottleClosures.longCork(profile)
                    ? -BottleClosures.corkLength(profile) * 16 : profile.neckMin() * 16 - pivot[1];
            if (DrinkMotion.capDetached(profile, action, age)) {
                front = Math.max(front, boxFront(rig.cork(), offset, screen, -2 * scale,
                        corkBottom * scale, -2 * scale, 2 * scale, .1F * scale, 2 * scale));
            }
            return front;
        }
        var scale = BottleRig.SCALE;
        var z = boxFront(rig.bottle(), offset, screen, -.13F * scale, -.3F * scale,
                -.13F * scale, .13F * scale, .707F * scale, .13F * scale);
        if (BottleMotion.corkVisible(action, age, duration, replacement)) {
            z = Math.max(z, boxFront(rig.cork(), offset, screen, -.08F * scale,
                    -.32F * scale, -.08F * scale, .08F * scale, .01F * scale, .08F * scale));
        }
        return z;
    }

    private static float armFront(BottleRig.Transform arm, Vector3f offset, Quaternionf screen, float h) {
        var pixel = .04375F;
        // With h = 0.7 the arm box spans y from about −0.536 to 0.011, and ±0.098 in x and z.
        return boxFront(arm, offset, screen, -2.25F * pixel, -12.25F * h / 16, -2.25F * pixel,
                2.25F * pixel, .25F * h / 16, 2.25F * pixel);
    }

    /** Largest camera-space z of the eight corners of the transformed box. */
    private static float boxFront(BottleRig.Transform part, Vector3f offset, Quaternionf screen,
                                  float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        var result = -Float.MAX_VALUE;
        for (var x : new float[] {minX, maxX}) for (var y : new float[] {minY, maxY})
            for (var z : new float[] {minZ, maxZ}) {
                var point = part.rotation().transform(new Vector3f(x, y, z)).add(part.position()).add(offset);
                result = Math.max(result, screen.transform(point).z);
            }
        return result;
    }
}
