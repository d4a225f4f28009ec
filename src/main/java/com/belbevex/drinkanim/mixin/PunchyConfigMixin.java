/*
 * Overrides two static queries of the targeted config class at their heads. isHandBlacklisted
 * answers true for either hand of the local player while PunchySkillCharge.nativeUseActive() is
 * true. isModEnabled answers false while ModelAnimationCompat.ownsFirstPerson() is true, unless
 * PunchyHandoff.querying() is set.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.ModelAnimationCompat;
import com.belbevex.drinkanim.client.PunchyHandoff;
import com.belbevex.drinkanim.client.PunchySkillCharge;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "punchy.config.PunchyConfig", remap = false)
public abstract class PunchyConfigMixin {
    /**
     * Treats every hand of the local player as blacklisted while the native skill use runs.
     */
    @Inject(method = "isHandBlacklisted", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private static void livelyBites$nativeUse(final Player player, final InteractionHand hand,
                                              final CallbackInfoReturnable<Boolean> callback) {
        // Compared by reference, so other players keep the original answer even during the native
        // use.
        if (player == Minecraft.getInstance().player && PunchySkillCharge.nativeUseActive()) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "isModEnabled()Z", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private static void livelyBites$yieldHands(final CallbackInfoReturnable<Boolean> callback) {
        // While PunchyHandoff.querying() is true the original method answers, even if
        // ModelAnimationCompat owns first person.
        if (!PunchyHandoff.querying() && ModelAnimationCompat.ownsFirstPerson())
            callback.setReturnValue(false);
    }
}
