// Stand-in for Minecraft's SoundEvents: the vanilla sounds of eating, drinking and the burp after food.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent GENERIC_DRINK = register("entity.generic.drink");
    public static final SoundEvent PLAYER_BURP = register("entity.player.burp");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
