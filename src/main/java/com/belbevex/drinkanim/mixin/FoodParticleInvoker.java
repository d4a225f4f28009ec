package com.belbevex.drinkanim.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the entity's item particle spawning for a given stack. */
@Mixin(LivingEntity.class)
public interface FoodParticleInvoker {
    /**
     * Calls the entity's private spawnItemParticles; count is passed straight through.
     */
    @Invoker("spawnItemParticles")
    void livelyBites$eatingParticles(ItemStack stack, int count);
}
