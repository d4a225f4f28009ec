/*
 * Plays one fixed script of right clicks, left clicks and server swings, where the "swing" command
 * stands for a swing arriving from the server. It compares the swing lines and Punchy's use and
 * attack lines, with Punchy installed, without it, and with punchyScriptSwingCompat off. The
 * trailing comments in the script name the case each swing covers.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A right click the server answers with a swing within 40 ticks plays Punchy's use, once, and
 * Punchy records no attack for that swing; any other swing of the player is an attack to Punchy.
 */
class ScriptSwingTest {
    /**
     * The tick counts bracket the 40-tick window: tick 40 before the swing is the last answered
     * case, and tick 41 is the first that is not.
     */
    private static final List<String> SCRIPT = List.of(
            "hold minecraft:stick plain", "tick 10",
            "mouse right", "tick", "swing main", "tick 10", "swing main", // answered, then already shown
            "tick 10", "swing off", "tick 10", // unrelated
            "mouse right", "tick", "mouse left", "tick 10", "swing main", // an attack in between
            "mouse right", "tick 40", "swing main", // the 40th tick still answers
            "mouse right", "tick 41", "swing main", // the 41st no longer
            "hold cataclysm:ceraunus spear", "tick 10", "mouse right press", "tick 3", "swing main"); // during a native charge

    @TempDir
    Path gameDir;

    private List<String> run(List<String> mods) {
        return Main.run(gameDir, mods, SCRIPT).stream()
                .filter(line -> line.startsWith("swing") || line.startsWith("punchy use") || line.startsWith("punchy attack")).toList();
    }

    @Test
    void serverSwingAnswersTheRightClickOnce() {
        // Only two uses are recorded, and each is followed by a swing with no attack line. The
        // final spear swing also prints no attack line; it comes right after a discard of the main
        // hand's use.
        assertEquals(List.of("punchy use record main INTERACT", "swing main", "swing main", "swing off", "punchy attack off",
                "swing main", "punchy attack main", "swing main", "punchy attack main", // the attack's own swing, then the unanswered one
                "punchy use record main INTERACT", "swing main", "swing main", "punchy attack main", "punchy use discard main", "swing main"),
                run(List.of("punchy")));
    }

    @Test
    void withoutPunchyOrWithTheSwitchOffOnlyTheSwingsShow() throws IOException {
        // Without Punchy no punchy lines exist, so only eight swings remain: one for each of the
        // seven swing commands plus the left click's own.
        List<String> swings = List.of("swing main", "swing main", "swing off", "swing main", "swing main", "swing main",
                "swing main", "swing main");
        assertEquals(swings, run(List.of()));
        Files.createDirectories(gameDir.resolve("config"));
        // The file holds only this key and is written before run starts a new client.
        Files.writeString(gameDir.resolve("config/belbevex_drink_anim-client.toml"), "punchyScriptSwingCompat = false\n");
        // Every swing is an attack to Punchy then, but the one during the charge.
        assertEquals(List.of("swing main", "punchy attack main", "swing main", "punchy attack main", "swing off",
                "punchy attack off", "swing main", "punchy attack main", "swing main", "punchy attack main", "swing main",
                "punchy attack main", "swing main", "punchy attack main", "swing main"), run(List.of("punchy")));
    }
}
