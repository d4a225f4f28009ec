// Stand-in for XBob's Config: its feature switches, looked up by key name.
package krash220.xbob.game.api;

import java.util.HashMap;
import java.util.Map;

public final class Config {
    private static final Map<String, Boolean> FEATURES = new HashMap<>();

    private Config() {
    }

    /** Every feature is on until switched off. */
    public static boolean check(String key) {
        return FEATURES.getOrDefault(key, true);
    }
}
