/*
 * Mod entry point: when Forge constructs the mod, it registers the DrinkConfig spec as this mod's
 * client-side configuration.
 */
package com.belbevex.drinkanim;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(DrinkAnimations.ID)
public final class DrinkAnimations {
    public static final String ID = "belbevex_drink_anim";

    public DrinkAnimations() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, DrinkConfig.SPEC);
    }
}
