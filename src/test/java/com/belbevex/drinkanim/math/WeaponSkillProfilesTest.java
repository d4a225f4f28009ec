/*
 * Checks WeaponSkillProfiles.transition, which turns a weapon state key's value before and after a
 * tick into a skill Kind, or null for no skill use. The helper builds one-key maps for an
 * armamentarium id and always passes false as the last flag.
 */
package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import com.belbevex.drinkanim.math.SkillChargeMotion.Kind;
import org.junit.jupiter.api.Test;

/** Skill uses read from the change of a weapon's state between two ticks. */
class WeaponSkillProfilesTest {
    private static Kind change(String id, String key, double before, double after) {
        return WeaponSkillProfiles.transition("armamentarium:" + id, Map.of(key, before), Map.of(key, after), false);
    }

    @Test
    void flagsRiseOrFallExactlyAndChargesDrop() {
        assertEquals(Kind.AWAKEN, change("mjolnir", "asgardable", 0, 1));
        assertEquals(Kind.SLAM, change("mjolnir", "asgardable", 1, 0));
        // A flag counts only on an exact 0 to 1 or 1 to 0 change; 2 to 0 gives null.
        assertNull(change("mjolnir", "asgardable", 2, 0));
        assertEquals(Kind.DASH, change("warspear_of_the_desecrator", "spear2cooldown", 1, 0));
        assertEquals(Kind.DRAW, change("hanakiba", "samuraicutscene", 0, 1));
        assertNull(change("hanakiba", "samuraicutscene", 1, 0));
        // A reapersouls fall of three counts; a fall of two does not.
        assertEquals(Kind.AWAKEN, change("reaper_of_the_gaol", "reapersouls", 5, 2));
        assertNull(change("reaper_of_the_gaol", "reapersouls", 5, 3));
        // A fractional drop, 2 to 1.5, still counts as a used charge.
        assertEquals(Kind.SWEEP, change("eventide_waveblade", "fishcharges", 2, 1.5));
        assertEquals(Kind.SLAM, change("teraton_blackhammer", "hammercharges", 3, 2));
        assertEquals(Kind.SWEEP, change("flame_frenzied_claymore", "claymorecharges", 3, 2));
        // A rising charge is not a use.
        assertNull(change("teraton_blackhammer", "hammercharges", 2, 3));
        assertEquals(Kind.AWAKEN, WeaponSkillProfiles.transition("rajswordmod:deflect_sword",
                Map.of("awakened", 0.0), Map.of("awakened", 1.0), false));
        // A key absent from the earlier state gives null.
        assertNull(WeaponSkillProfiles.transition("armamentarium:mjolnir", Map.of(), Map.of("asgardable", 1.0), false));
    }
}
