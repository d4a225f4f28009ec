/*
 * Forces the targeted Config.check to answer false for the "eat" key while
 * DrinkController.customFoodUse() is true, so callers see eating as switched off during the custom
 * motion; any other key, or any other time, gets the original answer.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.DrinkController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns XBob's "eat" check off while the custom food use motion runs.
 */
@Pseudo
@Mixin(targets = "krash220.xbob.game.api.Config", remap = false)
public abstract class CrosshairEatingMixin {
    @Inject(method = "check", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void livelyBites$singleEatingClock(final String key,
                                                      final CallbackInfoReturnable<Boolean> callback) {
        if ("eat".equals(key) && DrinkController.customFoodUse()) callback.setReturnValue(false);
    }
}
