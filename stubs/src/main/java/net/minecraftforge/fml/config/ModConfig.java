// Stand-in for Forge's mod config: a spec registered under a type, with its file name.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId) {
    public enum Type {
        /**
         * Forge adds COMMON and SERVER.
         */
        CLIENT
    }

    public String fileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }
}
