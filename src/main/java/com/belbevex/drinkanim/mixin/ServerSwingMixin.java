/*
 * Redirects the LivingEntity.swing call inside ClientPacketListener.handleAnimate, so every swing
 * the server reports to this client goes to PunchyScriptSwing.serverSwing instead of straight to
 * the entity.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchyScriptSwing;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes the swing of the server's animate packet through the scripted swing handler, which
 * matches it against local interactions and then swings as vanilla does.
 */
@Mixin(ClientPacketListener.class)
public abstract class ServerSwingMixin {
    @Redirect(method = "handleAnimate", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private void livelyBites$serverSwing(final LivingEntity entity, final InteractionHand hand) {
        // Nothing here calls entity.swing, so the swing shows only if serverSwing performs it with
        // the entity and hand passed through unchanged.
        PunchyScriptSwing.serverSwing(entity, hand);
    }
}
