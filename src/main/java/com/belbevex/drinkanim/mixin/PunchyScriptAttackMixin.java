/*
 * Cancels both recordAttack overloads of the targeted AttackActionTracker at their heads while
 * PunchyScriptSwing.handlingInteractionPacket(), PunchySkillCharge.charging() or
 * PunchySkillCharge.ownsAction() is true, so nothing is recorded in those states.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchyScriptSwing;
import com.belbevex.drinkanim.client.PunchySkillCharge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "punchy.client.state.AttackActionTracker", remap = false)
public abstract class PunchyScriptAttackMixin {
    /**
     * One handler serves both signatures because it takes only the CallbackInfo and leaves out the
     * hand argument.
     */
    @Inject(method = {"recordAttack()V", "recordAttack(Lnet/minecraft/world/InteractionHand;)V"},
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void livelyBites$interactionIsNotAttack(final CallbackInfo callback) {
        if (PunchyScriptSwing.handlingInteractionPacket() || PunchySkillCharge.charging()
                || PunchySkillCharge.ownsAction()) callback.cancel();
    }
}
