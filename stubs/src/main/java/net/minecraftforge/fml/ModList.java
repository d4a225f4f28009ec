// Stand-in for Forge's list of loaded mods: the host fills it with this mod and the outside mods of the run.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.TreeSet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new TreeSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /**
     * Forge's has no add; its loader fills it.
     */
    public void add(String modId) {
        loaded.add(modId);
    }
}
