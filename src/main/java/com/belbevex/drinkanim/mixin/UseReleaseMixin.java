/*
 * Cancels MultiPlayerGameMode.releaseUsingItem at its head while DrinkController.shouldHoldUse()
 * is true, so the item stays in use and the release step is skipped; once it turns false, release
 * runs normally.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.DrinkController;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the item in use while the drink controller still holds it.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class UseReleaseMixin {
    @Inject(method = "releaseUsingItem", at = @At("HEAD"), cancellable = true)
    private void belbevex$keepKeyDrink(final Player player, final CallbackInfo callback) {
        if (DrinkController.shouldHoldUse()) callback.cancel();
    }
}
