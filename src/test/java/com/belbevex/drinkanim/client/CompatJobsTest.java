/*
 * Each test runs one newline-separated script with an outside mod's name passed to Main.run, and
 * again with none, keeping only lines that match a regex from their start. It covers firstperson's
 * enabled switch while a bottle is held, the yes_steve_model arm drawn where the clipped vanilla
 * arm would be, Iris taking the hand into its solid buffer, and xbob's eat check.
 */
package com.belbevex.drinkanim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The four outside mods the mod adapts to, each run with and without it installed. */
class CompatJobsTest {
    @TempDir
    Path gameDir;

    /** The printed lines matching the pattern (its start), run with that mod installed or none. */
    private List<String> run(String mods, String prefix, String script) {
        // An empty string means no mod. Otherwise the single name becomes a one-element list.
        List<String> named = mods.isEmpty() ? List.of() : List.of(mods);
        // String.matches must match the whole line, so .* is appended to the pattern. A pattern
        // with alternation needs its own group, as the callers' patterns have.
        return Main.run(gameDir, named, Arrays.asList(script.split("\n"))).stream()
                .filter(line -> line.matches(prefix + ".*")).toList();
    }

    @Test
    void firstPersonBodyIsOffWhileABottleIsHeldThenRestored() {
        // The script holds the bottle, switches to a stick for 40 ticks, holds the bottle again
        // and logs out. The switch is expected to go off, on, off, and on again at logout.
        String script = "hold belbevex:orange_wine 2\ntick 5\nhold minecraft:stick 1 plain\ntick 40\n"
                + "hold belbevex:orange_wine 2\ntick 5\nlogout";
        assertEquals(List.of("firstperson enabled false", "firstperson enabled true", "firstperson enabled false",
                "firstperson enabled true"), run("firstperson", "firstperson", script));
        // Switched off by the player beforehand, it stays off.
        assertEquals(List.of("firstperson enabled false"), run("firstperson", "firstperson", "firstperson off\n" + script));
        // Without the mod installed, nothing matches the firstperson pattern.
        assertEquals(List.of(), run("", "firstperson", script));
    }

    @Test
    void yesSteveModelDrawsTheClippedArmInsteadOfVanillas() {
        String script = "hold belbevex:orange_wine 2\ntick 20\nframe";
        // The count and the six numbers are the same with and without yes_steve_model. What
        // differs is the yes_steve_model arm line and entity_cutout_no_cull in place of
        // entity_solid.
        String arms = "(yes_steve_model|quads entity_(solid|cutout_no_cull)) ";
        // Six faces cut by the hand clipper into the vanilla arm's nine pieces, in its place.
        assertEquals(List.of("yes_steve_model arm RIGHT", "quads entity_cutout_no_cull 9 0.44 -0.51 -0.84 0.75 -0.23 -0.35"),
                run("yes_steve_model", arms, script));
        assertEquals(List.of("quads entity_solid 9 0.44 -0.51 -0.84 0.75 -0.23 -0.35"), run("", arms, script));
    }

    @Test
    void underIrisTheHandIsDrawnOnceInTheSolidPassWithTheLiquidInItsBuffer() {
        String script = "hold belbevex:orange_wine 2\ntick 20\nframe";
        // The liquid line is expected in both runs, with the same count and numbers.
        String liquid = "quads entity_translucent_cull 12 0.26 -0.50 -0.89 0.46 -0.13 -0.67";
        // Under Iris the order is: the mod hand reports 29 quads; the solid buffer receives 9
        // solid, 8 translucent and 12 liquid quads; the hand then reports hidden; Iris's
        // translucent buffer is empty; and the liquid line prints last.
        assertEquals(List.of("hand main mod 29", "iris solid buffer entity_solid 9.00", "iris solid buffer entity_translucent 8.00",
                "iris solid buffer entity_translucent_cull 12.00", "hand main hidden", "iris translucent buffer none", liquid),
                run("iris", "(hand main|iris .* buffer|quads entity_translucent_cull) ", script));
        // Without Iris the same liquid comes through the mod's own translucent buffer.
        assertEquals(List.of("hand main mod 29", liquid), run("", "(hand main|iris|quads entity_translucent_cull) ", script));
    }

    @Test
    void xbobEatCheckIsFalseOnlyDuringTheBaguetteEat() {
        // Frames are taken at rest, 30 ticks into the baguette eat after V, and 120 ticks later,
        // once the eat is over.
        String script = "hold belbevex:baguettes 2 food\ntick 20\nframe\nkey V\ntick 30\nframe\ntick 120\nframe";
        assertEquals(List.of("xbob eat true", "xbob eat false", "xbob eat true"), run("xbob", "xbob", script));
        // With no mods, no xbob line is printed.
        assertEquals(List.of(), run("", "xbob", script));
    }
}
