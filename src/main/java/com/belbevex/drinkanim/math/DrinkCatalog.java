/*
 * Loads the drink profiles and the aged-drink aliases from two JSON resources at class
 * initialisation and answers lookups by id. PROFILES must be filled before AGED, since each alias
 * is resolved against it, and declaration order ensures this. find tries real ids first and falls
 * back to aliases, which map to the same base profile object.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DrinkCatalog {
    private static final Map<String, DrinkProfile> PROFILES = load(), AGED = loadAged();
    /**
     * Resolved after PROFILES is loaded; null if the resource lacks that id.
     */
    public static final DrinkProfile ORANGE = PROFILES.get("belbevex:orange_wine");

    /**
     * A null id returns the exact lookup's result without consulting the aliases. An alias hit
     * returns the base profile, whose id() is the base id, not the alias.
     */
    public static DrinkProfile find(String id) { var exact = PROFILES.get(id); return exact != null || id == null ? exact : AGED.get(id); }
    public static Map<String, DrinkProfile> aged() { return AGED; }
    /**
     * Holds only base profiles; aliases are not included.
     */
    public static Collection<DrinkProfile> all() { return PROFILES.values(); }

    private static Map<String, DrinkProfile> loadAged() {
        try (InputStream stream = DrinkCatalog.class.getResourceAsStream("/assets/belbevex_drink_anim/aged_aliases.json")) {
            if (stream == null) throw new IllegalStateException("Missing aged drink aliases");
            var source = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class);
            var result = new LinkedHashMap<String, DrinkProfile>();
            for (var entry : source.entrySet()) {
                var base = PROFILES.get(entry.getValue().getAsString());
                // An alias must point at a known profile and must not shadow one.
                if (base == null || PROFILES.containsKey(entry.getKey())) throw new IllegalStateException("Invalid aged alias " + entry.getKey());
                result.put(entry.getKey(), base);
            }
            return Collections.unmodifiableMap(result);
        } catch (IOException exception) { throw new IllegalStateException("Cannot load aged drink aliases", exception); }
    }

    private static Map<String, DrinkProfile> load() {
        try (InputStream stream = DrinkCatalog.class.getResourceAsStream("/assets/belbevex_drink_anim/drink_profiles.json")) {
            if (stream == null) throw new IllegalStateException("Missing drink profiles");
            var source = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), DrinkProfile[].class);
            var result = new LinkedHashMap<String, DrinkProfile>();
            // A duplicate id aborts loading; map order follows the JSON array.
            for (var profile : source) if (result.put(profile.id(), profile) != null) throw new IllegalStateException("Duplicate drink " + profile.id());
            return Collections.unmodifiableMap(result);
        } catch (IOException exception) { throw new IllegalStateException("Cannot load drink profiles", exception); }
    }

    private DrinkCatalog() {}
}
