/*
 * Holds the sound cue lists for inspecting, drinking and eating; each Cue is a tick, an event key,
 * a volume and a pitch. inspection(profile) and drinking(profile, useTicks) pick a list by testing
 * profile kinds in a fixed order, and the first match wins. Some lists come from other animation
 * classes, some are fixed constants and some are built inline on each call. drinking(useTicks)
 * spaces four gulps over the sip length.
 */
package com.belbevex.drinkanim.math;

import java.util.List;

public final class AnimationSoundTimeline {

    public record Cue(int tick, String event, float volume, float pitch) {
    }

    /**
     * This wine list has four turn, liquid and settle groups that start 16 ticks apart from tick
     * 22 to 70, then a return at 88.
     */
    private static final List<Cue> INSPECTION = List.of(
            new Cue(6, "inspect_lift", 0.40F, 1.00F),
            new Cue(16, "inspect_support", 0.34F, 1.02F),
            new Cue(22, "inspect_turn", 0.40F, 1.04F),
            new Cue(24, "inspect_liquid", 0.30F, 1.04F),
            new Cue(29, "inspect_settle", 0.16F, 0.96F),
            new Cue(38, "inspect_turn", 0.38F, 1.02F),
            new Cue(40, "inspect_liquid", 0.26F, 1.08F),
            new Cue(45, "inspect_settle", 0.14F, 1.03F),
            new Cue(54, "inspect_turn", 0.42F, 1.06F),
            new Cue(56, "inspect_liquid", 0.28F, 1.02F),
            new Cue(61, "inspect_settle", 0.17F, 0.99F),
            new Cue(70, "inspect_turn", 0.34F, 1.02F),
            new Cue(72, "inspect_liquid", 0.22F, 1.06F),
            new Cue(77, "inspect_settle", 0.12F, 0.94F),
            new Cue(88, "inspect_return", 0.32F, 0.98F));

    public static List<Cue> inspection() {
        return INSPECTION;
    }

    /**
     * This fallback beverage list is quieter and has only two turn groups, at 36 and 63.
     */
    private static final List<Cue> BEVERAGE_INSPECTION = List.of(
            new Cue(6, "inspect_lift", 0.40F, 1.00F),
            new Cue(16, "inspect_support", 0.34F, 1.02F),
            new Cue(36, "inspect_turn", 0.30F, 1.04F),
            new Cue(39, "inspect_liquid", 0.18F, 1.05F),
            new Cue(47, "inspect_settle", 0.10F, 1.03F),
            new Cue(63, "inspect_turn", 0.26F, 1.06F),
            new Cue(66, "inspect_liquid", 0.16F, 1.02F),
            new Cue(76, "inspect_settle", 0.09F, 0.98F),
            new Cue(89, "inspect_return", 0.30F, 0.98F));

    /** Picks the inspection cue list for the given profile. */
    public static List<Cue> inspection(DrinkProfile profile) {
        // The order of checks sets precedence: food, coconut, serving, jam, coffee preview,
        // container, wine, then the default. A food profile therefore never reaches the jam list.
        if (profile.food()) return BaguetteMotion.inspectionSounds();
        if (CoconutAnimations.owns(profile)) return List.of(
                new Cue(6, "inspect_lift", 0.36F, 1.00F), new Cue(18, "inspect_support", 0.24F, 1.02F),
                new Cue(32, "inspect_turn", 0.24F, 1.02F), new Cue(44, "inspect_liquid", 0.14F, 1.04F),
                new Cue(70, "inspect_turn", 0.20F, 1.02F), new Cue(83, "inspect_return", 0.28F, 0.98F));
        // The inline lists for coconut, serving and coffee preview are rebuilt with new Cue
        // objects on every call.
        if (ServingAnimations.owns(profile)) return List.of(
                new Cue(6, "inspect_lift", 0.36F, 1.00F), new Cue(18, "inspect_support", 0.22F, 1.03F),
                new Cue(26, "inspect_liquid", 0.14F, 1.05F), new Cue(43, "inspect_turn", 0.18F, 1.02F),
                new Cue(68, "inspect_liquid", 0.12F, 1.00F), new Cue(70, "inspect_settle", 0.10F, 1.05F),
                new Cue(78, "inspect_turn", 0.22F, 1.03F), new Cue(92, "inspect_return", 0.28F, 0.98F));
        if (profile.jam()) return JamAnimations.inspectionSounds();
        if (CupAnimations.coffeePreview(profile)) return List.of(
                new Cue(6, "inspect_lift", 0.36F, 1.00F), new Cue(26, "inspect_turn", 0.25F, 1.04F),
                new Cue(35, "inspect_liquid", 0.16F, 1.05F), new Cue(58, "inspect_settle", 0.09F, 1.03F),
                new Cue(82, "inspect_return", 0.30F, 0.98F));
        if (ContainerAnimations.owns(profile)) return ContainerAnimations.inspectionSounds(profile);
        if (profile.wine()) return INSPECTION;
        return BEVERAGE_INSPECTION;
    }

    /** Picks the eating or drinking cue list; sweet jam gets louder eating cues. */
    public static List<Cue> drinking(DrinkProfile profile, int useTicks) {
        if (profile.food()) return BaguetteMotion.eatingSounds(useTicks);
        if (ServingAnimations.owns(profile)) return ServingAnimations.sounds(profile, useTicks);
        // Drinks that are neither serving animations nor jam use the generic gulp timeline.
        if (!profile.jam()) return drinking(useTicks);
        List<Cue> cues = JamAnimations.eatingSounds(useTicks);
        if (!profile.sweetJam()) return cues;
        // Only jam_eat cues get their volume multiplied by 1.35, for example 0.40 becomes 0.54.
        // Other cues pass through unchanged into the new list.
        return cues.stream().map(c -> c.event().equals("jam_eat")
                ? new Cue(c.tick(), c.event(), c.volume() * 1.35F, c.pitch()) : c).toList();
    }

    public static List<Cue> drinking(int useTicks) {
        // The first gulp is fixed at tick 49, and the other three sit a third, two thirds and all
        // of span later. With 40 sip ticks, span is 30 and the gulps land at 49, 59, 69 and 79.
        // With fewer than 10 sip ticks, span is negative and the later gulps fall before 49.
        int first = 49;
        int span = BottleMotion.sipTicks(useTicks) - 10;
        return List.of(
                new Cue(first, "gulp", 0.50F, 1.12F),
                new Cue(first + Math.round(span / 3f), "gulp", 0.54F, 1.10F),
                new Cue(first + Math.round(2 * span / 3f), "gulp", 0.50F, 1.14F),
                new Cue(first + span, "gulp", 0.46F, 1.10F));
    }

    private AnimationSoundTimeline() {
    }
}
