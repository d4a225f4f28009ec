/*
 * Classifies a drink's bottle closure from a JSON table of id to type that is loaded once when the
 * class loads, plus three hard-coded water-cap ids. It also derives cork length and clip height
 * from the profile's cap pivot and mouth height, given in 16ths.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class BottleClosures {
    private static final Map<String, String> TYPES = load();

    private static Map<String, String> load() {
        try (var input = BottleClosures.class
                .getResourceAsStream("/assets/belbevex_drink_anim/letsdo_closures.json")) {
            if (input == null) throw new IllegalStateException("Missing bottle closure definitions");
            var result = new HashMap<String, String>();
            JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()
                    .forEach(entry -> result.put(entry.getKey(),
                            entry.getValue().getAsString()));
            // The returned map is unmodifiable, and the JSON entry order is not kept.
            return Map.copyOf(result);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static boolean waterCap(DrinkProfile profile) {
        return switch (profile.id()) {
            case "kaleidoscope_world_liquor:cool_tea",
                    "smc:ice_tea",
                    "kaleidoscope_world_liquor:sour_plum" -> true;
            default -> false;
        };
    }

    public static boolean screw(DrinkProfile profile) {
        // Water-cap ids count as screw caps even if the table lists them with another type or not
        // at all.
        return waterCap(profile) || "screw".equals(TYPES.get(profile.id()));
    }

    public static boolean stopper(DrinkProfile profile) {
        return "stopper".equals(TYPES.get(profile.id()));
    }

    public static boolean fixedBottle(DrinkProfile profile) {
        return TYPES.containsKey(profile.id());
    }

    public static boolean longCork(DrinkProfile profile) {
        // Any listed type other than screw, stopper included, counts as a long cork, and water-cap
        // ids never do.
        return fixedBottle(profile) && !screw(profile);
    }

    public static float corkLength(DrinkProfile profile) {
        // Three times the gap from pivot to mouth, in block units: a pivot of 12 and a mouth of 10
        // give 0.375.
        return 3 * (profile.capPivot()[1] - profile.mouthY()) / 16;
    }

    /**
     * Takes the higher bottom: with those values and a neckInterval of 0.1, max(0.75 − 0.375,
     * 0.625 − 0.1) = 0.525.
     */
    public static float corkClipBottom(DrinkProfile profile, double neckInterval) {
        return (float) Math.max(
                profile.capPivot()[1] / 16 - corkLength(profile),
                profile.mouthY() / 16 - neckInterval);
    }

    private BottleClosures() {}
}
