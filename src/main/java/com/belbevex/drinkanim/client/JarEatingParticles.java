package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.BottleMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.ItemStack;

public final class JarEatingParticles {
    private JarEatingParticles() {
    }

    /** Whether a vanilla eating particle near the eyes should be hidden during the drink animation. */
    public static boolean hide(ParticleOptions particle, double x, double y, double z) {
        // Particles spawned by FoodEatingParticles itself are never hidden.
        if (FoodEatingParticles.emitting()) return false;
        Minecraft minecraft = Minecraft.getInstance();
        if (!(particle instanceof ItemParticleOption item) || minecraft.player == null ||
                !minecraft.options.getCameraType().isFirstPerson() ||
                DrinkController.action() != BottleMotion.Action.DRINK ||
                !DrinkController.profile().jam() && !DrinkController.profile().food()) {
            return false;
        }
        double age = DrinkController.age(1);
        // Same sip window as the sound filter in ClientEvents. Food hides for the whole drink, jam
        // only inside the window.
        double sip = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(DrinkController.duration());
        boolean active = DrinkController.profile().food() ||
                age >= sip - DrinkController.duration() - 1 && age <= sip + 8;
        // Only item particles matching the rendered stack are hidden, and only where distanceToSqr is
        // below 1.44 (1.2 squared).
        return active && ItemStack.isSameItemSameTags(item.getItem(),
                DrinkController.renderStack(minecraft.player.getMainHandItem())) &&
                minecraft.player.getEyePosition().distanceToSqr(x, y, z) < 1.44;
    }
}
