/*
 * Maps namespaced weapon ids to SkillChargeMotion kinds for three situations, using only static
 * methods and no shared state. charge returns a Profile with a stance kind, an optional finish
 * kind, a minimum tick count and two flags for skills that are held. instant returns one kind for
 * skills that fire at once. transition compares two snapshots of a weapon's numeric state fields
 * and returns a kind when a flag flips or a counter drops. For weapons tracked by a charge
 * counter, it takes the kind from instant.
 */
package com.belbevex.drinkanim.math;

import java.util.Map;

public final class WeaponSkillProfiles {
    /**
     * Groups the motions for one charged skill. finish is null for stance-only skills, and those
     * use a minimum of 0. automatic is true only for anti_armor_sword. dual is true only when
     * akimbo is passed for the_annihilator or the_immolator.
     */
    public record Profile(SkillChargeMotion.Kind stance, SkillChargeMotion.Kind finish,
            int minimumTicks, boolean automatic, boolean dual) {}

    /**
     * Shorthand used by most cases; it leaves automatic and dual false.
     */
    private static Profile p(SkillChargeMotion.Kind stance, SkillChargeMotion.Kind finish, int min) {
        return new Profile(stance, finish, min, false, false);
    }

    /** Unknown ids fall back to the given stance for both phases with an 8-tick minimum. */
    public static Profile charge(String id, boolean crouchSkill, boolean akimbo, boolean thrownState,
                                 SkillChargeMotion.Kind gunStance) {
        // Matches the full id including its namespace. Where crouchSkill and thrownState both
        // apply, crouchSkill is tested first. For example, ceraunus while crouching gives SUMMON
        // then SWEEP with 12 ticks even in the thrown state.
        return switch (id) {
            case "rajswordmod:anti_armor_sword" ->
                    new Profile(SkillChargeMotion.Kind.THRUST, SkillChargeMotion.Kind.THRUST, 1, true, false);
            case "rajswordmod:knockback_sword" -> p(SkillChargeMotion.Kind.GUARD, SkillChargeMotion.Kind.THRUST, 1);
            // A null finish with a 0 minimum means only the stance motion plays.
            case "rajswordmod:blood_sword" -> p(SkillChargeMotion.Kind.AWAKEN, null, 0);
            case "rajswordmod:sentinel_sword", "rajswordmod:deflect_sword" -> p(SkillChargeMotion.Kind.GUARD, null, 0);
            case "cataclysm:the_annihilator" ->
                    new Profile(SkillChargeMotion.Kind.DUAL, SkillChargeMotion.Kind.SLAM, 40, false, akimbo);
            // Crouching drops the DASH finish but keeps the 20-tick minimum.
            case "cataclysm:gauntlet_of_bulwark" -> p(SkillChargeMotion.Kind.GUARD, crouchSkill ? null : SkillChargeMotion.Kind.DASH, 20);
            case "cataclysm:ceraunus" -> crouchSkill ? p(SkillChargeMotion.Kind.SUMMON, SkillChargeMotion.Kind.SWEEP, 12)
                    : thrownState ? p(SkillChargeMotion.Kind.PULL, null, 0)
                    : p(SkillChargeMotion.Kind.THROW, SkillChargeMotion.Kind.THROW, 12);
            case "cataclysm:brontes" -> thrownState ? p(SkillChargeMotion.Kind.PULL, null, 0)
                    : p(SkillChargeMotion.Kind.THROW, SkillChargeMotion.Kind.THROW, 12);
            case "cataclysm:coral_spear", "cataclysm:coral_bardiche",
                    "legendary_monsters:resurrected_javelin" ->
                    p(SkillChargeMotion.Kind.THROW, SkillChargeMotion.Kind.THROW, 10);
            case "cataclysm:astrape" -> p(SkillChargeMotion.Kind.SPEAR, SkillChargeMotion.Kind.THRUST, 12);
            case "cataclysm:tidal_claws" -> p(SkillChargeMotion.Kind.PULL, null, 0);
            case "cataclysm:gauntlet_of_guard" -> p(SkillChargeMotion.Kind.PULL, null, 0);
            case "cataclysm:soul_render" -> crouchSkill ? p(SkillChargeMotion.Kind.SUMMON, SkillChargeMotion.Kind.SUMMON, 1)
                    : p(SkillChargeMotion.Kind.THRUST, SkillChargeMotion.Kind.DASH, 1);
            case "cataclysm:gauntlet_of_maelstrom" -> p(SkillChargeMotion.Kind.SUMMON, SkillChargeMotion.Kind.SUMMON, 1);
            case "cataclysm:the_incinerator" -> p(SkillChargeMotion.Kind.HEAVY, SkillChargeMotion.Kind.SLAM, 60);
            case "cataclysm:wither_assault_shoulder_weapon" ->
                    crouchSkill ? p(SkillChargeMotion.Kind.LOB, SkillChargeMotion.Kind.LOB, 12)
                    : p(SkillChargeMotion.Kind.RANGED, SkillChargeMotion.Kind.RANGED, 12);
            case "cataclysm:void_assault_shoulder_weapon" ->
                    p(SkillChargeMotion.Kind.RANGED, SkillChargeMotion.Kind.RANGED, 12);
            case "cataclysm:the_immolator" ->
                    new Profile(SkillChargeMotion.Kind.DUAL, SkillChargeMotion.Kind.SUMMON, 45, false, akimbo);
            // These two take their stance from the caller's gunStance rather than a fixed kind.
            case "cataclysm:meat_shredder", "cataclysm:laser_gatling" ->
                    p(gunStance, null, 0);
            case "legendary_monsters:the_tesseract" -> p(SkillChargeMotion.Kind.SUMMON, SkillChargeMotion.Kind.SUMMON, 30);
            case "legendary_monsters:atom_splitter" -> crouchSkill ? p(SkillChargeMotion.Kind.LOB, SkillChargeMotion.Kind.LOB, 21)
                    : p(SkillChargeMotion.Kind.RANGED, SkillChargeMotion.Kind.RANGED, 21);
            case "legendary_monsters:soul_great_sword" -> crouchSkill ? p(SkillChargeMotion.Kind.SUMMON, SkillChargeMotion.Kind.SUMMON, 20)
                    : p(SkillChargeMotion.Kind.GUARD, null, 0);
            case "legendary_monsters:monstrous_anchor" -> p(SkillChargeMotion.Kind.HEAVY, SkillChargeMotion.Kind.SLAM, 15);
            case "legendary_monsters:withered_scythe" -> p(SkillChargeMotion.Kind.THRUST, null, 0);
            case "armamentarium:ender_maiden_shortbow" -> p(SkillChargeMotion.Kind.RANGED, null, 0);
            default -> p(gunStance, gunStance, 8);
        };
    }

    /**
     * Strips a known namespace prefix and switches on the rest. An unlisted armamentarium weapon
     * gives SWEEP. An unlisted legendary_monsters weapon gives SUMMON.
     */
    public static SkillChargeMotion.Kind instant(String id, boolean crouchSkill, boolean swingState) {
        if (id.startsWith("armamentarium:")) {
            String weapon = id.substring("armamentarium:".length());
            return switch (weapon) {
                case "mjolnir" -> crouchSkill ? SkillChargeMotion.Kind.SLAM : SkillChargeMotion.Kind.SPIN;
                case "hanakiba" -> SkillChargeMotion.Kind.DRAW;
                case "twinned_netherdagger", "vilethorn_pike" -> SkillChargeMotion.Kind.THRUST;
                case "scorpion_queens_rapier" -> SkillChargeMotion.Kind.THRUST;
                case "driftstone_kris", "devourers_forked_tongue" -> SkillChargeMotion.Kind.AWAKEN;
                case "evergale_wand" -> SkillChargeMotion.Kind.DASH;
                case "holy_mourning_star", "icebreaker", "honeycomb_gavel", "teraton_blackhammer" ->
                        SkillChargeMotion.Kind.SLAM;
                case "warspear_of_the_desecrator" -> crouchSkill ? SkillChargeMotion.Kind.DASH
                        : SkillChargeMotion.Kind.THRUST;
                // Only this case reads swingState; calls from transition always pass false.
                case "dragonslayer" -> swingState ? SkillChargeMotion.Kind.SWEEP : SkillChargeMotion.Kind.SUMMON;
                case "heavenly_virtues_shamshir" -> crouchSkill ? SkillChargeMotion.Kind.THRUST
                        : SkillChargeMotion.Kind.SUMMON;
                case "mariana_scepter", "empyrean_cinquedea", "dead_mans_glove", "reaper_of_the_gaol" ->
                        SkillChargeMotion.Kind.SUMMON;
                case "splitwing_scissorblade", "thorned_chorus_root" ->
                        crouchSkill ? SkillChargeMotion.Kind.PULL : SkillChargeMotion.Kind.SWEEP;
                default -> SkillChargeMotion.Kind.SWEEP;
            };
        }
        if (id.startsWith("legendary_monsters:")) {
            String weapon = id.substring("legendary_monsters:".length());
            return switch (weapon) {
                case "chorus_blade" -> SkillChargeMotion.Kind.DASH;
                case "axe_of_lightning", "mossy_hammer", "dinosaur_club" -> SkillChargeMotion.Kind.SLAM;
                case "greatfrost", "great_frost" -> crouchSkill ? SkillChargeMotion.Kind.SUMMON : SkillChargeMotion.Kind.SLAM;
                case "entity_warper", "void_entity_warper", "heart_of_tornado" -> SkillChargeMotion.Kind.PULL;
                default -> SkillChargeMotion.Kind.SUMMON;
            };
        }
        // Any id with neither prefix gives THRUST, except deflect_sword.
        return id.equals("rajswordmod:deflect_sword") ? SkillChargeMotion.Kind.AWAKEN : SkillChargeMotion.Kind.THRUST;
    }

    /** Detects a skill use from the change between two snapshots of the weapon's state fields. */
    public static SkillChargeMotion.Kind transition(String id, Map<String, Double> before,
                                                    Map<String, Double> after, boolean crouchSkill) {
        // With an empty snapshot there is nothing to compare, so no skill is reported.
        if (before.isEmpty() || after.isEmpty()) return null;
        if (id.equals("rajswordmod:deflect_sword")) {
            // deflect_sword only reports when awakened goes from 0 to 1. It returns before any
            // later checks.
            return rises(before, after, "awakened") ? SkillChargeMotion.Kind.AWAKEN : null;
        }
        // The cooldowns are tested from 3 down to 1, so SPIN wins if several fall in the same
        // step. If none falls, control continues to the checks below and ends at the counter
        // switch. That switch has no entry for this id, so the result is null.
        if (id.equals("armamentarium:warspear_of_the_desecrator")) {
            if (falls(before, after, "spear3cooldown")) return SkillChargeMotion.Kind.SPIN;
            if (falls(before, after, "spear2cooldown")) return SkillChargeMotion.Kind.DASH;
            if (falls(before, after, "spear1cooldown")) return SkillChargeMotion.Kind.THRUST;
        }
        if (id.equals("armamentarium:reaper_of_the_gaol")) {
            if (falls(before, after, "soulmaledictcooldown")) return SkillChargeMotion.Kind.SUMMON;
            // A drop of at least three souls counts as the skill. For example, 5 to 2 gives 3.0
            // and AWAKEN, while 5 to 3 gives 2.0 and does not match.
            if (decrease(before, after, "reapersouls") >= 3.0) return SkillChargeMotion.Kind.AWAKEN;
        }
        if (id.equals("armamentarium:mjolnir")) {
            // The same field reports AWAKEN on 0 to 1 and SLAM on 1 to 0. The rise is tested
            // first.
            if (rises(before, after, "asgardable")) return SkillChargeMotion.Kind.AWAKEN;
            if (falls(before, after, "asgardable")) return SkillChargeMotion.Kind.SLAM;
            if (falls(before, after, "norsewindable")) return SkillChargeMotion.Kind.SPIN;
        }
        if (id.equals("armamentarium:hanakiba") && rises(before, after, "samuraicutscene")) return SkillChargeMotion.Kind.DRAW;
        if (id.equals("armamentarium:heavenly_virtues_shamshir")) {
            if (falls(before, after, "angelb")) return SkillChargeMotion.Kind.THRUST;
            if (falls(before, after, "angela")) return SkillChargeMotion.Kind.SUMMON;
        }
        if (id.equals("armamentarium:holy_mourning_star") && falls(before, after, "callpurgatorycd"))
            return SkillChargeMotion.Kind.SLAM;
        // Uses contains rather than equals, so any id holding that text matches.
        if (id.contains("arachnostars") && falls(before, after, "shurikensongcd"))
            return SkillChargeMotion.Kind.SUMMON;
        if (id.equals("armamentarium:eventide_waveblade") && decrease(before, after, "fishcharges") > 0.0)
            return SkillChargeMotion.Kind.SWEEP;

        // Names the counter field whose decrease marks a skill use. An empty string means the
        // weapon has no such counter.
        String charge = switch (id) {
            case "armamentarium:mariana_scepter" -> "marianacharges";
            case "armamentarium:teraton_blackhammer" -> "hammercharges";
            case "armamentarium:flame_frenzied_claymore" -> "claymorecharges";
            case "armamentarium:twinned_netherdagger" -> "ndaggercharges";
            case "armamentarium:vilethorn_pike" -> "vilethorn_charges";
            case "armamentarium:blood_prince_flamberge" -> "flambergecharge";
            case "armamentarium:honeycomb_gavel" -> "beecharges";
            case "armamentarium:evergale_wand" -> "evergalecharges";
            case "armamentarium:empyrean_cinquedea" -> "cinquedeacharges";
            case "armamentarium:halberd_of_the_omens" -> "omencharges";
            default -> "";
        };
        // When the counter drops, the kind comes from instant. For example, teraton_blackhammer
        // with hammercharges going from 3 to 2 gives SLAM. Ids that instant does not list, such as
        // flame_frenzied_claymore, get its armamentarium default of SWEEP.
        return !charge.isEmpty() && decrease(before, after, charge) > 0.0
                ? instant(id, crouchSkill, false) : null;
    }

    private static boolean falls(Map<String, Double> before, Map<String, Double> after, String key) {
        // Needs exactly 1.0 before and exactly 0.0 after. The defaults ensure a key missing from
        // either snapshot never counts as a fall: a missing before reads 0.0 and a missing after
        // reads 1.0.
        return before.getOrDefault(key, 0.0) == 1.0 && after.getOrDefault(key, 1.0) == 0.0;
    }

    private static boolean rises(Map<String, Double> before, Map<String, Double> after, String key) {
        // Mirrors falls. A missing before reads 1.0 and a missing after reads 0.0, so absence
        // never counts as a rise.
        return before.getOrDefault(key, 1.0) == 0.0 && after.getOrDefault(key, 0.0) == 1.0;
    }

    private static double decrease(Map<String, Double> before, Map<String, Double> after, String key) {
        // Positive when the value dropped. A missing key reads 0.0, so a field present at 2.0
        // before and absent after counts as a drop of 2.0. Growth gives a negative result, which
        // the callers ignore.
        return before.getOrDefault(key, 0.0) - after.getOrDefault(key, 0.0);
    }

    /**
     * Prevents instances; every member is used statically.
     */
    private WeaponSkillProfiles() {}
}
