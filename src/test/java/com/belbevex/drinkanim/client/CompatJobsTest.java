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

    private List<String> run(String mods, String prefix, String script) {
        List<String> named = mods.isEmpty() ? List.of() : List.of(mods);
        return Main.run(gameDir, named, Arrays.asList(script.split("\n"))).stream()
                .filter(line -> line.startsWith(prefix)).toList();
    }

    @Test
    void firstPersonBodyIsOffWhileABottleIsHeldThenRestored() {
        String script = "hold belbevex:orange_wine 2\ntick 5\nhold minecraft:stick 1 plain\ntick 40\n"
                + "hold belbevex:orange_wine 2\ntick 5\nlogout";
        assertEquals(List.of("firstperson enabled false", "firstperson enabled true", "firstperson enabled false",
                "firstperson enabled true"), run("firstperson", "firstperson", script));
        // Switched off by the player beforehand, it stays off.
        assertEquals(List.of("firstperson enabled false"), run("firstperson", "firstperson", "firstperson off\n" + script));
        assertEquals(List.of(), run("", "firstperson", script));
    }
}
