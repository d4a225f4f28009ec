/*
 * Reports the outcome of four client interaction calls of MultiPlayerGameMode to
 * PunchyScriptSwing.attempted. Each report passes the player, the hand and whether the returned
 * InteractionResult consumes the action. Item use, use on a block, use on an entity and use at a
 * point on an entity all feed the same call, so PunchyScriptSwing receives one stream of attempts
 * whatever the target.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchyScriptSwing;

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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports each client use attempt and whether it consumed the action.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class ScriptUseIntentMixin {

    /**
     * Runs at return, after the call has produced its result; a call that throws reports nothing.
     * Hit and target arguments are not forwarded.
     */
    @Inject(method = "useItem", at = @At("RETURN"))
    private void livelyBites$item(final Player player, final InteractionHand hand,
                         final CallbackInfoReturnable<InteractionResult> callback) {
        // consumesAction is true for results such as SUCCESS and CONSUME and false for PASS and
        // FAIL, so an attempt that did nothing is still reported, with false.
        PunchyScriptSwing.attempted(player, hand, callback.getReturnValue().consumesAction());
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void livelyBites$block(final LocalPlayer player, final InteractionHand hand,
                          final BlockHitResult hit,
                          final CallbackInfoReturnable<InteractionResult> callback) {
        PunchyScriptSwing.attempted(player, hand, callback.getReturnValue().consumesAction());
    }

    @Inject(method = "interact", at = @At("RETURN"))
    private void livelyBites$entity(final Player player, final Entity target, final InteractionHand hand,
                           final CallbackInfoReturnable<InteractionResult> callback) {
        PunchyScriptSwing.attempted(player, hand, callback.getReturnValue().consumesAction());
    }

    @Inject(method = "interactAt", at = @At("RETURN"))
    private void livelyBites$entityAt(final Player player, final Entity target, final EntityHitResult hit,
                             final InteractionHand hand,
                             final CallbackInfoReturnable<InteractionResult> callback) {
        PunchyScriptSwing.attempted(player, hand, callback.getReturnValue().consumesAction());
    }
}
