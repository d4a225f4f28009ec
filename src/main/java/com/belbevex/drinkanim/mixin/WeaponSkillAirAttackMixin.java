/*
 * Hooks the start of a client attack so the local player's left click is reported to
 * WeaponSkillSignals as a main-hand intent. The hook runs at HEAD, before anything about the
 * target is checked.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.WeaponSkillSignals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports a main-hand attack intent whenever an attack is started. */
@Mixin(Minecraft.class)
public abstract class WeaponSkillAirAttackMixin {

    @Inject(method = "startAttack", at = @At("HEAD"))
    private void livelyBites$airSkill(CallbackInfoReturnable<Boolean> ci) {
        // startAttack takes no player argument, so the player is read from the client singleton.
        // It is null when no world is loaded, and then nothing is reported.
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) WeaponSkillSignals.intent(p, InteractionHand.MAIN_HAND, true);
    }
}
