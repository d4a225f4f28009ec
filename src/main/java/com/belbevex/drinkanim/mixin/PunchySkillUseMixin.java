/*
 * Lets PunchySkillCharge take over the targeted UseItemStateMachine tick: when
 * PunchySkillCharge.tick returns true, the original tick is cancelled.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchySkillCharge;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "punchy.client.state.UseItemStateMachine", remap = false)
public abstract class PunchySkillUseMixin {
    @Shadow(remap = false) private boolean wasUseDown;
    @Shadow(remap = false) private void resetPoseStateOnly() { throw new AssertionError(); }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private void livelyBites$charge(final Minecraft mc,
                                    final CallbackInfo callback) {
        // resetPoseStateOnly is passed as a callback so PunchySkillCharge can clear the machine's
        // pose without running the rest of its tick.
        if (PunchySkillCharge.tick(mc, this::resetPoseStateOnly)) {
            // Keeps wasUseDown equal to the live key state while the tick is skipped, so a resumed
            // tick does not compare against an outdated press.
            wasUseDown = mc.options.keyUse.isDown();
            callback.cancel();
        }
    }
}
