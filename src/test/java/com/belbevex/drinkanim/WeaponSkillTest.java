/*
 * Runs a script of weapon skills with the punchy and armamentarium mod names, keeping only
 * Punchy's play, use and hand lines. It checks which clips play for the incinerator and mjolnir
 * skills, and that a held coral spear charge marks both hands blacklisted and then free. Other
 * runs drop Punchy or turn punchyWeaponSkillCompat off, and one test times a cooldown against a
 * server swing.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Weapon skills play Punchy clips; a held native charge keeps Punchy's use pose off the hand. */
class WeaponSkillTest {
    /**
     * Three triggers in turn: a right click followed by cooldown 40 on the incinerator, the
     * asgardable variable set while holding mjolnir, and a 3-tick press and release of the coral
     * spear, whose hold line carries use 100.
     */
    private static final List<String> SKILLS = List.of(
            "hold cataclysm:the_incinerator sword", "tick 10", "mouse right", "tick", "cooldown 40", "tick 20",
            "hold armamentarium:mjolnir sword", "tick 10", "var asgardable true", "tick 20",
            "hold cataclysm:coral_spear spear use 100", "tick 10", "mouse right press", "tick 3", "mouse right release", "tick");

    @TempDir
    Path gameDir;

    private List<String> run(List<String> mods, List<String> script) {
        // The filter keeps only Punchy's play, use and hand lines.
        return Main.run(gameDir, mods, script).stream().filter(line -> line.startsWith("punchy play")
                || line.startsWith("punchy use") || line.startsWith("punchy hand")).toList();
    }

    @Test
    void skillsPlayClipsAndANativeChargeBlacklistsTheHands() {
        // The shared tail of both play lines: main hand, right arm, then four numbers that the
        // test compares only as text.
        String clip = " main right 0.62 0.12 2.00 50.00";
        assertEquals(List.of("punchy play livelybites_skill_thrust_cast" + clip, "punchy play livelybites_skill_awaken_cast" + clip,
                "punchy hand main blacklisted", "punchy hand off blacklisted", "punchy hand main free", "punchy hand off free"),
                run(List.of("punchy", "armamentarium"), SKILLS));
    }

    @Test
    void offWithoutPunchyOrWithTheSwitchOff() throws IOException {
        // With armamentarium but without Punchy, no Punchy line of any kind is printed.
        assertEquals(List.of(), run(List.of("armamentarium"), SKILLS));
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/belbevex_drink_anim-client.toml"), "punchyWeaponSkillCompat = false\n");
        // Punchy's own use tick runs again, with its spear pose.
        assertEquals(List.of("punchy use spear main", "punchy use end spear"), run(List.of("punchy", "armamentarium"), SKILLS));
    }

    @Test
    void aServerSwingAndACooldownWithinSixTicksAreOneSkill() {
        // The incinerator's instant skill is a thrust; its cast clip plays on the main hand's right arm.
        String thrust = "punchy play livelybites_skill_thrust_cast main right 0.62 0.12 2.00 50.00";
        List<String> use = List.of("hold cataclysm:the_incinerator sword", "tick 10", "mouse right", "tick", "swing main");
        // A cooldown set two ticks after the swing is the same skill: one clip.
        List<String> near = new ArrayList<>(use);
        // The trailing tick 3 gives a cooldown-triggered clip time to print before the run ends,
        // so a single line shows that the cooldown was merged rather than cut off.
        near.addAll(List.of("tick 2", "cooldown 40", "tick 3"));
        assertEquals(List.of(thrust), run(List.of("punchy"), near));
        // Set six ticks after, it is a second skill: a second clip.
        List<String> apart = new ArrayList<>(use);
        // A 2-tick gap merges and a 6-tick gap separates; the test pins down nothing between those
        // two gaps.
        apart.addAll(List.of("tick 6", "cooldown 40", "tick 3"));
        assertEquals(List.of(thrust, thrust), run(List.of("punchy"), apart));
    }
}
