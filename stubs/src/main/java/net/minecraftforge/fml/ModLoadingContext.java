// Stand-in for Forge's loading context: the mod being constructed registers its configs here.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeMod = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeMod));
    }

    /**
     * Forge's context has no such setter; its loader sets the active mod.
     */
    public void setActiveMod(String modId) {
        activeMod = modId;
    }

    public List<ModConfig> configs() {
        return configs;
    }
}
