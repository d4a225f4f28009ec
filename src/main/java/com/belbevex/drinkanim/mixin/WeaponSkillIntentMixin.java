/*
 * Forwards item use, block use, entity interaction and entity attack calls on the multiplayer game
 * mode to WeaponSkillSignals before vanilla handles them. Every hook runs at HEAD, so the intent
 * is recorded even when the interaction itself later does nothing. Use-type calls pass their given
 * hand with false. Attack reports the main hand with true, the same signal as the startAttack
 * hook.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.WeaponSkillSignals;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Registers explicit attack/use interaction calls at the start of each
 * interaction method.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class WeaponSkillIntentMixin {

    @Inject(method = "useItem", at = @At("HEAD"))
    private void livelyBites$skillUse(Player p, InteractionHand h,
                                      CallbackInfoReturnable<InteractionResult> ci) {
        WeaponSkillSignals.intent(p, h, false);
    }

    /**
     * Unlike the other hooks, useItemOn receives a LocalPlayer, and it is passed to intent
     * unchanged.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void livelyBites$skillBlock(LocalPlayer p, InteractionHand h,
                                        BlockHitResult hit,
                                        CallbackInfoReturnable<InteractionResult> ci) {
        WeaponSkillSignals.intent(p, h, false);
    }

    @Inject(method = "interact", at = @At("HEAD"))
    private void livelyBites$skillEntity(Player p, Entity target, InteractionHand h,
                                         CallbackInfoReturnable<InteractionResult> ci) {
        WeaponSkillSignals.intent(p, h, false);
    }

    /**
     * Both interactAt and interact report an intent, so intent sees the same hand twice when both
     * run for one click.
     */
    @Inject(method = "interactAt", at = @At("HEAD"))
    private void livelyBites$skillEntityAt(Player p, Entity target, EntityHitResult hit,
                                           InteractionHand h,
                                           CallbackInfoReturnable<InteractionResult> ci) {
        WeaponSkillSignals.intent(p, h, false);
    }

    @Inject(method = "attack", at = @At("HEAD"))
    private void livelyBites$skillAttack(Player p, Entity target, CallbackInfo ci) {
        // attack has no hand parameter, so the main hand is fixed here. The true flag marks it as
        // an attack rather than a use, as in startAttack.
        WeaponSkillSignals.intent(p, InteractionHand.MAIN_HAND, true);
    }
}
