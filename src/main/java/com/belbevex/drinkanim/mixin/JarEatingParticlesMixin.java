/*
 * Vetoes ParticleEngine.createParticle at its head, returning null whenever
 * JarEatingParticles.hide accepts the particle type and position.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.JarEatingParticles;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drops particles that {@link JarEatingParticles} decides to hide.
 */
@Mixin(ParticleEngine.class)
public abstract class JarEatingParticlesMixin {
    @Inject(method = "createParticle", at = @At("HEAD"), cancellable = true)
    private void belbevex$jarEatingParticles(final ParticleOptions type, final double x,
                                                 final double y, final double z,
                                                 final double deltaX, final double deltaY,
                                                 final double deltaZ,
                                                 final CallbackInfoReturnable<Particle> callback) {
        // Only the type and position reach the decision; the three velocity arguments are ignored.
        // Returning null ends the method before any particle is made or added.
        if (JarEatingParticles.hide(type, x, y, z)) callback.setReturnValue(null);
    }
}
