/*
 * Cancels ItemInHandRenderer.applyEatTransform at its head while DrinkController.customFoodUse()
 * is true, so the vanilla eating offsets are not applied on top of the custom food motion;
 * otherwise the vanilla transform runs unchanged.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.DrinkController;

import net.minecraft.client.renderer.ItemInHandRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips the vanilla eating transform while the custom food use motion runs. */
@Mixin(ItemInHandRenderer.class)
public abstract class FoodUseTransformMixin {
    @Inject(method = "applyEatTransform", at = @At("HEAD"), cancellable = true)
    private void livelyBites$singleEatingMotion(final CallbackInfo callback) {
        if (DrinkController.customFoodUse()) callback.cancel();
    }
}
