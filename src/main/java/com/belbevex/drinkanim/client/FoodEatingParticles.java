/*
 * Spawns eating particles for the rendered copy of the held food through a mixin invoker. It sets
 * emitting for the length of that call, and JarEatingParticles.hide returns false while emitting
 * is set, so these particles are never hidden.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.mixin.FoodParticleInvoker;

import net.minecraft.client.Minecraft;

public final class FoodEatingParticles {
    private static boolean emitting;

    private FoodEatingParticles() {
    }

    public static boolean emitting() {
        return emitting;
    }

    public static void bite() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.isPaused() ||
                !DrinkController.customFoodUse()) return;
        emitting = true;
        try {
            ((FoodParticleInvoker) minecraft.player).livelyBites$eatingParticles(
                    DrinkController.renderStack(minecraft.player.getMainHandItem()).copy(), 5);
        } finally {
            // The finally block clears the flag even if the invoker throws.
            emitting = false;
        }
    }
}
