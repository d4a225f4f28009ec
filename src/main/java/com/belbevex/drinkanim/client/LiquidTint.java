/*
 * Reads a map from profile id to item-colour tint index out of a bundled JSON file when the class
 * is initialised, and returns the stack's item colour at that index. A missing file or a read
 * error throws IllegalStateException during class initialisation.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.DrinkProfile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class LiquidTint {
    private static final Map<String, Integer> INDICES = load();

    private LiquidTint() {
    }

    private static Map<String, Integer> load() {
        try (InputStream in = LiquidTint.class.getResourceAsStream(
                "/assets/belbevex_drink_anim/liquid_tints.json")) {
            if (in == null) throw new IllegalStateException("Missing liquid tint definitions");
            // Map.copyOf gives an immutable map and rejects null keys or values.
            return Map.copyOf(new Gson().<Map<String, Integer>>fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Integer>>() {
                    }.getType()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the item colour of the stack at the profile's tint index, or white if it has none. */
    public static int color(DrinkProfile profile, ItemStack stack) {
        Integer index = INDICES.get(profile.id());
        // Profiles with no entry get white, 0xFFFFFF.
        if (index == null) return 0xFFFFFF;
        // The mask removes the alpha byte and keeps only RGB.
        return Minecraft.getInstance().getItemColors().getColor(stack, index) & 0xFFFFFF;
    }
}
