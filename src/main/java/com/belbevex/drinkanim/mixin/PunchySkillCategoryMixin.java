/*
 * Makes isConsumeStack and isSpearStack of the two targeted state machines answer false for any
 * stack PunchySkillCharge.supports accepts, so those machines do not treat such items as their
 * own; other stacks get the original answer.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchySkillCharge;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {"punchy.client.state.ConsumeStateMachine",
                  "punchy.client.state.SpearStateMachine"}, remap = false)
public abstract class PunchySkillCategoryMixin {

    // Both classes and both method names are listed; with require = 0, a name that a class lacks
    // is skipped without error.
    @Inject(method = {"isConsumeStack", "isSpearStack"}, at = @At("HEAD"),
            cancellable = true, require = 0, remap = false)
    private static void livelyBites$skillCategory(final ItemStack stack,
                                          final CallbackInfoReturnable<Boolean> callback) {
        if (PunchySkillCharge.supports(stack)) callback.setReturnValue(false);
    }
}
