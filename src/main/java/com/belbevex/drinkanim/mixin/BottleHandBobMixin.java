/*
 * Sets a flag at the start of each first-person hand render and clears it at the return, and
 * cancels any bobView call made while the flag is set. The flag is set only when a player exists,
 * the config is enabled, PunchyBaguette.nativeHand() is false, the main-hand render stack is
 * supported and no vanilla use is active.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.client.DrinkController;
import com.belbevex.drinkanim.client.PunchyBaguette;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips view bobbing while the hand pass renders a supported drink that is not in a vanilla use.
 */
@Mixin(GameRenderer.class)
public abstract class BottleHandBobMixin {
    /**
     * Held on the GameRenderer instance, so it only links the head and return hooks of the same
     * renderItemInHand call.
     */
    @Unique
    private boolean belbevex$bottlePass;

    @Inject(method = "renderItemInHand", at = @At("HEAD"))
    private void beginBottlePass(final CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        // The player null check comes first so getMainHandItem is never reached without a player;
        // the remaining checks short-circuit left to right.
        belbevex$bottlePass = client.player != null
                && DrinkConfig.ENABLED.get()
                && !PunchyBaguette.nativeHand()
                && DrinkController.supports(DrinkController.renderStack(client.player.getMainHandItem()))
                && !DrinkController.vanillaUseActive();
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"))
    private void endBottlePass(final CallbackInfo callback) {
        belbevex$bottlePass = false;
    }

    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void useBottleMovement(final CallbackInfo callback) {
        // bobView calls made outside the hand pass see false and run normally.
        if (belbevex$bottlePass) callback.cancel();
    }
}
