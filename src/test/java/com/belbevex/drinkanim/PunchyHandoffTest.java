/*
 * Runs scripts with the punchy mod name passed to Main.run and compares the filtered output lines
 * in order, following how control of the held item passes between Punchy's equip animation and the
 * mod's own hold. The first test goes through a stick, a bottle, a stick again, and a baguette
 * with the G key. The second checks Punchy's camera lines and bite sounds across the baguette eat,
 * up to the point where the hand is handed back.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hand goes between Punchy's equip and the mod's hold; the baguette is Punchy's weapon. */
class PunchyHandoffTest {
    @TempDir
    Path gameDir;

    private List<String> run(List<String> mods, String prefixes, String... script) {
        // prefixes is an alternation such as punchy|state|sound. Grouping it before .* keeps every
        // line that starts with any of the alternatives and drops the rest.
        return Main.run(gameDir, mods, List.of(script)).stream().filter(line -> line.matches("(" + prefixes + ").*")).toList();
    }

    @Test
    void aBottleClaimsPunchysRaiseAndItsStowHandsBackAndGRecordsPunchysInspect() {
        // In this sequence, switching to the bottle ends the stick with hand_out, then Punchy's
        // equip is reset twice for the bottle, and the mod's cloth sound and an IDLE state with
        // renderable true follow. Going back to the stick resets again, Punchy's hand_in and shown
        // return, and the state then reports renderable false. G with the baguette prints Punchy's
        // inspect.
        assertEquals(List.of("punchy equip hand_in minecraft:stick", "punchy equip shown minecraft:stick",
                "punchy equip hand_out minecraft:stick", "punchy equip reset belbevex:orange_wine",
                "punchy equip reset belbevex:orange_wine", "sound belbevex_drink_anim:cloth 0.18 1.04",
                "state IDLE renderable true 0.00 16.00",
                "sound belbevex_drink_anim:cloth 0.18 0.96", "punchy equip reset minecraft:stick",
                "punchy equip hand_in minecraft:stick", "punchy equip shown minecraft:stick",
                "state IDLE renderable false 0.00 16.00",
                "punchy equip hand_out minecraft:stick", "punchy equip hand_in belbevex:baguettes",
                "punchy equip shown belbevex:baguettes", "punchy inspect"),
                run(List.of("punchy"), "punchy|state|sound", "hold minecraft:stick plain", "tick 10",
                        "hold belbevex:orange_wine", "tick 30", "state", "hold minecraft:stick plain", "tick 30", "state",
                        "hold belbevex:baguettes 2 food", "tick 10", "key G", "tick"));
    }

    @Test
    void theBaguetteIsTossedUprightFromPunchysArmEatenInFourBitesAndHandedBack() {
        List<String> script = new ArrayList<>(List.of("hold minecraft:stick plain", "tick 10", "mouse left", "tick", "frame",
                "hold belbevex:baguettes 2 food", "tick 10", "frame", "key V", "tick", "state"));
        // Ten 10-tick frames after V span the whole eat.
        for (int i = 0; i < 10; i++) script.addAll(List.of("tick 10", "frame"));
        // error is kept by the filter so that a failed command would appear in the list and throw
        // off the index lookups.
        List<String> lines = run(List.of("punchy"), "punchy camera|punchy equip reset|state|sound belbevex_drink_anim:bread|error",
                script.toArray(String[]::new));
        assertEquals("punchy camera active", lines.get(0), lines::toString);
        int drink = lines.indexOf("state DRINK renderable true -20.00 32.00");
        assertTrue(drink > 0, lines::toString);
        // The slice runs from the DRINK state line up to Punchy's equip reset for the baguette.
        // Both lines must be present: a missing one gives indexOf -1 and subList throws.
        List<String> eating = lines.subList(drink, lines.indexOf("punchy equip reset belbevex:baguettes"));
        assertEquals(4, eating.stream().filter(line -> line.startsWith("sound belbevex_drink_anim:bread_bite")).count(), lines::toString);
        // Inside that slice, every camera line from Punchy must read inactive.
        assertTrue(eating.stream().filter(line -> line.startsWith("punchy camera")).allMatch("punchy camera inactive"::equals),
                lines::toString);
    }
}
