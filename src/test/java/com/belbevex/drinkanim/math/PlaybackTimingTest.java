/*
 * Checks how AnimationPlayback maps elapsed ticks onto the authored clock that poses are keyed to.
 * Each drink's raise is fitted to end on authored tick 48, the sip then plays one to one, and the
 * tail is compressed. Inspection lengths are also checked per item, and draw and stow must meet
 * the idle pose. The helpers turn elapsed ticks into authored ones and sample DrinkMotion there.
 * assertNonDecreasing walks a clip in quarter ticks so the mapping can never run backward.
 */
package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Elapsed ticks against the authored clock the poses and sound cues are keyed to. */
class PlaybackTimingTest {
    private static final int USE_TICKS = 32;
    private static final BottleMotion.Action DRINK = BottleMotion.Action.DRINK;
    private static final BottleMotion.Action INSPECT = BottleMotion.Action.INSPECT;

    @Test
    void everyRaiseLandsOnAuthoredTick48AndTheSipRunsOneToOne() {
        // Raise lengths, one id a branch: plain cup 12, servings by kind, a cork or the JUICE style 33,
        // everything else (here a screw-cap wine) 38.
        Map<String, Integer> raise = Map.of(
                "belbevex:orange_wine", 33, "belbevex:sweet_orange_juice", 33,
                "kaleidoscope_world_liquor:dassai", 38, "kaleidoscope_tavern:brass_heart", 12,
                "papercraft_magic_decoration:popsicle_soda", 120,
                "papercraft_magic_decoration:pineapple_punch", 56,
                "papercraft_magic_decoration:diplomatico_coffee", 62);
        // raiseTicks must give exactly the listed length for each id.
        raise.forEach((id, ticks) -> assertEquals(ticks, AnimationPlayback.raiseTicks(DrinkCatalog.find(id)), id));
        for (DrinkProfile p : DrinkCatalog.all()) {
            // Food has no drink raise.
            if (p.food()) continue;
            int lift = AnimationPlayback.raiseTicks(p);
            // Whatever the raise length, its end maps to authored 48, and 10 more elapsed ticks
            // give exactly 58, so the sip runs one to one.
            assertEquals(48, authored(p, DRINK, lift), 1e-9, p.id());
            assertEquals(48 + 10, authored(p, DRINK, lift + 10), 1e-9, p.id());
            // The tail plays 59 authored ticks (40 for jam) in 24 (36) elapsed ones.
            int end = AnimationPlayback.ticks(p, DRINK, USE_TICKS);
            double tail = p.jam() ? 40 : 59;
            // With a use length of 32, the last elapsed tick maps to 48 + sipTicks(32) + 59 (+ 40
            // for jam).
            assertEquals(48 + BottleMotion.sipTicks(USE_TICKS) + tail, authored(p, DRINK, end), 1e-9, p.id());
            assertNonDecreasing(p, DRINK, end);
        }
    }

    @Test
    void inspectionLengthsAndTheWaterClock() {
        Map<String, Integer> length = Map.of(
                "belbevex:orange_wine", 104, "belbevex:baguettes", 80, "belbevex:chocolate_sauce", 86,
                "papercraft_magic_decoration:diplomatico_coffee", 156,
                "papercraft_magic_decoration:pineapple_punch", 104, "belbevex:purified_water", 50);
        length.forEach((id, ticks) ->
                assertEquals(ticks, AnimationPlayback.ticks(DrinkCatalog.find(id), INSPECT, USE_TICKS), id));
        // The slowed serving inspection and the quick water toss both finish their authored clip.
        DrinkProfile served = DrinkCatalog.find("papercraft_magic_decoration:diplomatico_coffee");
        // 156 elapsed ticks play 104 authored ones, so this inspection runs at 2/3 speed.
        assertEquals(104, authored(served, INSPECT, 156), 1e-9);
        DrinkProfile water = DrinkCatalog.find("belbevex:purified_water");
        // The water clip reaches authored 82 by about 49.86 elapsed ticks, so it plays faster than
        // one to one.
        assertEquals(82, authored(water, INSPECT, 49.86), 1e-3);
        assertNonDecreasing(water, INSPECT, 50);
        // A water-cap bottle is inspected on its own clock: only drinking swaps in the water.
        DrinkProfile tea = DrinkCatalog.find("kaleidoscope_world_liquor:cool_tea");
        // 104, the same as orange wine, not water's 50.
        assertEquals(104, AnimationPlayback.ticks(tea, INSPECT, USE_TICKS));
    }

    @Test
    void drawEndsOnTheIdleHoldAndStowStartsFromIt() {
        for (DrinkProfile p : DrinkCatalog.all()) {
            // Idle is taken at authored tick 0.
            BottleMotion.Pose idle = DrinkMotion.sample(p, BottleMotion.Action.IDLE, 0, USE_TICKS, true);
            int draw = AnimationPlayback.ticks(p, BottleMotion.Action.DRAW, USE_TICKS);
            // Draw must end, and stow begin, exactly on the idle pose.
            assertEquals(idle, pose(p, BottleMotion.Action.DRAW, draw), p.id());
            assertEquals(idle, pose(p, BottleMotion.Action.STOW, 0), p.id());
            // The stowed item ends out of view, below the hold.
            int stow = AnimationPlayback.ticks(p, BottleMotion.Action.STOW, USE_TICKS);
            // The end of stow must be more than 0.5 lower than the idle hold.
            assertTrue(pose(p, BottleMotion.Action.STOW, stow).y() < idle.y() - 0.5, p.id());
        }
    }

    private static BottleMotion.Pose pose(DrinkProfile p, BottleMotion.Action action, double elapsed) {
        // DrinkMotion.sample takes authored ticks, so elapsed ones are converted first.
        return DrinkMotion.sample(p, action, authored(p, action, elapsed), USE_TICKS, true);
    }

    private static double authored(DrinkProfile p, BottleMotion.Action action, double elapsed) {
        return AnimationPlayback.authored(p, action, elapsed, USE_TICKS);
    }

    private static void assertNonDecreasing(DrinkProfile p, BottleMotion.Action action, int ticks) {
        // Quarter-tick steps, with the last comparison reaching the final tick.
        for (double t = 0; t < ticks; t += 0.25)
            assertTrue(authored(p, action, t + 0.25) >= authored(p, action, t), p.id() + " at " + t);
    }
}
