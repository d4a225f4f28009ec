package com.belbevex.drinkanim;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class BaguetteWeapon {
    /**
     * Null gives false before any call; otherwise the stack matches only by its registry id
     * belbevex:baguettes.
     */
    public static boolean matches(ItemStack stack) {
        return stack != null && !stack.isEmpty() &&
            BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("belbevex:baguettes");
    }

    private BaguetteWeapon() {}
}
