/*
 * Decides at the head of the targeted CameraAnimationState.isActive() whether to force it false.
 * It forces false in first person when the main-hand item matches BaguetteWeapon and the config is
 * enabled. It also forces false whenever PunchySkillCharge.nativeUseActive(),
 * ModelAnimationCompat.ownsFirstPerson() or PunchyHandoff.cameraTransition() is true; otherwise
 * the original result stands.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.BaguetteWeapon;
import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.client.ModelAnimationCompat;
import com.belbevex.drinkanim.client.PunchyHandoff;
import com.belbevex.drinkanim.client.PunchySkillCharge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "punchy.client.render.CameraAnimationState", remap = false)
public abstract class PunchyCameraMixin {
    /** Keeps Punchy's camera animation off for a first-person baguette and for custom hand motion. */
    @Inject(method = "isActive()Z", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void livelyBites$yieldCamera(final CallbackInfoReturnable<Boolean> callback) {
        LocalPlayer player = Minecraft.getInstance().player;
        // A third-person view, a disabled config or a non-matching item falls through to the
        // shared checks below.
        if (player != null && BaguetteWeapon.matches(player.getMainHandItem())
                && Minecraft.getInstance().options.getCameraType().isFirstPerson()
                && DrinkConfig.ENABLED.get()) {
            callback.setReturnValue(false);
            return;
        }
        if (PunchySkillCharge.nativeUseActive() || ModelAnimationCompat.ownsFirstPerson()
                || PunchyHandoff.cameraTransition()) callback.setReturnValue(false);
    }
}
