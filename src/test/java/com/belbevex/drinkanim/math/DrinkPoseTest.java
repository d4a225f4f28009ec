/*
 * Samples the drink gesture on the shipped profiles and checks the rules it must keep. Rims must
 * reach the lip point during the sip, and water-cap bottles must share purified water's drinking
 * motion. A large bottle must keep the helper arm up, and each closure must open at the ticks its
 * kind sets. Poses come from DrinkMotion.sample at authored ticks. The rim check pushes a
 * profile-local rim point through the bottle transform that BottleRig.solve derives from the same
 * pose, so it tests both together.
 */
package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Pose and closure rules the drink gesture rests on, checked on the shipped profiles. */
class DrinkPoseTest {
    /**
     * Use length passed to every sample; sipTicks and the clip length both depend on it.
     */
    private static final int USE_TICKS = 32;
    private static final BottleMotion.Action DRINK = BottleMotion.Action.DRINK;
    /** Lip point y: the rim target -0.30 less the -0.045750022 view offset. */
    private static final float LIP_Y = -0.30f + 0.045750022f;

    @Test
    void everyRimMeetsTheLipWhileSipping() {
        // The sip starts at authored tick 48 and lasts sipTicks(32), so its start, middle and end
        // are sampled.
        double sipEnd = 48 + BottleMotion.sipTicks(USE_TICKS);
        for (DrinkProfile p : DrinkCatalog.all()) {
            boolean brass = BrassHeartMotion.owns(p);
            // Only rim-drinking and brass heart profiles have a rim point to check.
            if (!RimDrinkMotion.owns(p) && !brass) continue;
            for (double t : new double[] {48, (48 + sipEnd) / 2, sipEnd}) {
                BottleMotion.Pose pose = DrinkMotion.sample(p, DRINK, t, USE_TICKS, false);
                // Side 1 is the right hand and -1 the left; the same side goes to both the rig
                // solve and rimLocal.
                Vector3f right = rim(p, pose, t, 1), left = rim(p, pose, t, -1);
                String where = p.id() + " at " + t;
                if (brass) {
                    // The raised cup has its own fixed lip point.
                    assertEquals(0.035f, right.x, 1e-4, where);
                    assertEquals(-0.48f - 0.03125f, right.z, 1e-4, where);
                } else {
                    // Other rims must reach at least as far as z = -0.51125 (-0.48 less 1/32);
                    // going further is allowed.
                    assertTrue(right.z <= -0.48f - 0.03125f + 1e-4, where);
                    // The left hand mirrors the right-hand rim point.
                    assertEquals(-right.x, left.x, 1e-4, where);
                    assertEquals(right.z, left.z, 1e-4, where);
                }
                // Every checked rim sits at the lip height, -0.30 + 0.045750022 = -0.254249978.
                assertEquals(LIP_Y, right.y, 1e-4, where);
            }
        }
    }

    private static Vector3f rim(DrinkProfile p, BottleMotion.Pose pose, double t, int side) {
        BottleRig.Transform body = BottleRig.solve(pose, DRINK, t, USE_TICKS, side, false, p).bottle();
        Vector3f local = BrassHeartMotion.owns(p)
                ? BrassHeartMotion.rimLocal(p, side) : RimDrinkMotion.rimLocal(p, side);
        // Rotating the local rim point by the bottle's rotation, then adding its position, gives
        // the rim in the same frame as the lip constants.
        return body.rotation().transform(local).add(body.position());
    }

    @Test
    void waterCapBottlesOpenAndDrinkAsPurifiedWater() {
        DrinkProfile tea = DrinkCatalog.find("kaleidoscope_world_liquor:cool_tea");
        DrinkProfile water = DrinkCatalog.find("belbevex:purified_water");
        // Up to the rim blend at 35 the whole pose is the water's; support and arms for the whole drink.
        for (double t = 0; t <= 35; t += 0.5)
            assertEquals(DrinkMotion.sample(water, DRINK, t, USE_TICKS, true),
                    DrinkMotion.sample(tea, DRINK, t, USE_TICKS, true), "at " + t);
        // Runs to the end of tea's own drink clip.
        for (double t = 0; t <= AnimationPlayback.ticks(tea, DRINK, USE_TICKS); t += 0.5) {
            assertEquals(DrinkMotion.assistance(water, DRINK, t, USE_TICKS),
                    DrinkMotion.assistance(tea, DRINK, t, USE_TICKS), "at " + t);
            // Both arm variants, with and without the helper flag, must match.
            for (boolean helper : new boolean[] {false, true})
                assertEquals(DrinkMotion.arm(water, DRINK, t, USE_TICKS, helper),
                        DrinkMotion.arm(tea, DRINK, t, USE_TICKS, helper), "at " + t);
        }
        // Inspecting still differs at tick 40, so the water swap is limited to drinking.
        assertNotEquals(DrinkMotion.sample(water, BottleMotion.Action.INSPECT, 40, USE_TICKS, true),
                DrinkMotion.sample(tea, BottleMotion.Action.INSPECT, 40, USE_TICKS, true));
    }

    @Test
    void helperArmHoldsALargeBottleForTheWholeLongDrink() {
        DrinkProfile d = DrinkCatalog.find("kaleidoscope_world_liquor:dassai");
        // Dassai drawn at 1.5 times its size: a screw-capped bottle large enough for the two-hand hold.
        DrinkProfile big = new DrinkProfile(d.id(), d.style(), 1.5f, d.width(), d.depth(), d.capPivot(),
                d.neckJoin(), d.neckMin(), d.neckMax(), d.mouthY(), d.bodyModel(), d.capModel(), d.neckModel(),
                d.boundsMin(), d.boundsMax(), d.liquid(), d.canLid(), d.cupShape());
        // 64 ticks of use hold the bottle until tick 48 + 64 + 12, so the helper is still fully up at 104.
        assertEquals(1.0, DrinkMotion.assistance(big, DRINK, 104, 64));
        // The same helper arm pose at 90 and 104 shows the arm holding still over that stretch.
        assertEquals(DrinkMotion.arm(big, DRINK, 90, 64, true), DrinkMotion.arm(big, DRINK, 104, 64, true));
    }

    @Test
    void closuresFollowTheTable() {
        DrinkProfile orange = DrinkCatalog.ORANGE, jo = DrinkCatalog.find("vinery:jo_special_mixture");
        DrinkProfile dassai = DrinkCatalog.find("kaleidoscope_world_liquor:dassai");
        DrinkProfile tea = DrinkCatalog.find("kaleidoscope_world_liquor:cool_tea");
        DrinkProfile beer = DrinkCatalog.find("belbevex:light_beer");
        DrinkProfile maotai = DrinkCatalog.find("kaleidoscope_world_liquor:maotai");
        // A cork with no table entry shows the open neck; the fixed stopper is a long cork above the mouth.
        assertTrue(orange.cork() && !BottleClosures.longCork(orange));
        assertEquals(1, reveal(orange));
        assertTrue(jo.cork() && BottleClosures.longCork(jo) && BottleClosures.corkLength(jo) > 0);
        assertEquals(0, reveal(jo));
        // A "screw" wine twists its cap off (ticks 15-42) instead of pulling a cork (16-41).
        assertTrue(dassai.wine() && !dassai.pullCap() && orange.pullCap());
        // 15.5 and 41.5 lie inside the twist window 15-42 but outside the pull window 16-41, so
        // only the screw cap is off at those ticks.
        assertTrue(DrinkMotion.capDetached(dassai, DRINK, 15.5) && !DrinkMotion.capDetached(orange, DRINK, 15.5));
        assertTrue(DrinkMotion.capDetached(dassai, DRINK, 41.5) && !DrinkMotion.capDetached(orange, DRINK, 41.5));
        // Water caps are screw caps without a table entry and always show the open neck.
        assertTrue(BottleClosures.screw(tea) && !BottleClosures.fixedBottle(tea));
        assertEquals(1, reveal(tea));
        // The beer cap is knocked off at 27 and flies until 47.
        assertFalse(DrinkMotion.capDetached(beer, DRINK, 26.9));
        assertTrue(DrinkMotion.capDetached(beer, DRINK, 27) && DrinkMotion.capDetached(beer, DRINK, 46.9));
        // Maotai's cap turns twice by 75 degrees; other caps by 85 then 90.
        assertEquals(150, DrinkMotion.twist(maotai, 40), 1e-9);
        assertEquals(175, DrinkMotion.twist(dassai, 40), 1e-9);
    }

    private static double reveal(DrinkProfile p) {
        // Authored tick 30 lies inside both opening windows. The tests expect 1 where the open
        // neck shows and 0 where the long cork hides it.
        return DrinkMotion.neckReveal(p, DRINK, 30, USE_TICKS, true);
    }
}
