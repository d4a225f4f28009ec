package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.mixin.FoodParticleInvoker;

import net.minecraft.client.Minecraft;

public final class FoodEatingParticles {
    /**
     * True only during bite(), so JarEatingParticles.hide lets these particles through instead of
     * hiding them.
     */
    private static boolean emitting;

    private FoodEatingParticles() {
    }

    public static boolean emitting() {
        return emitting;
    }

    public static void bite() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.m_91104_() ||
                !DrinkController.customFoodUse()) return;
        emitting = true;
        try {
            ((FoodParticleInvoker) minecraft.f_91074_).livelyBites$eatingParticles(
                    DrinkController.renderStack(minecraft.f_91074_.m_21205_()).m_41777_(), 5);
        } finally {
            // Reset in finally so an exception cannot leave the flag set and make hide() pass
            // everything.
            emitting = false;
        }
    }
}
