/*
 * Gives PunchyHandoff control over the targeted HandEquipStateMachine through the EquipAccess
 * interface. The instance registers itself with PunchyHandoff.bind after construction and again at
 * the head of every tick. Its shadowed members let claim reset the machine to the current items
 * and clear the shared static equip state. They also let isCurrent compare the rendered main-hand
 * stack with the held one, and let raise restart the hand-in motion. startRaising is intercepted
 * so that a pending custom item in the main-hand cycle takes the claim path instead.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.PunchyHandoff;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "punchy.client.state.HandEquipStateMachine", remap = false)
public abstract class PunchyEquipMixin implements PunchyHandoff.EquipAccess {
    @Shadow(remap = false) private boolean cycleMain;
    @Shadow(remap = false) private ItemStack renderedMain;
    @Shadow(remap = false) private ItemStack pendingMain;
    @Shadow(remap = false) private ItemStack pendingOff;
    @Shadow(remap = false) private int lastHotbarSlot;
    @Shadow(remap = false) private boolean blacklistTransitionHandIn;
    /**
     * These statics are shared by every instance of the target class, so claim and raise change
     * state that all instances see.
     */
    @Shadow(remap = false) private static volatile boolean equipActive;
    @Shadow(remap = false) private static volatile String activeType;
    @Shadow(remap = false) private static volatile int handOutGraceTicks;
    @Shadow(remap = false) private void resetToCurrent(final LocalPlayer player) { throw new AssertionError(); }
    @Shadow(remap = false) private void startRaising(final LocalPlayer player) { throw new AssertionError(); }

    @Inject(method = "tick", at = @At("HEAD"), require = 0, remap = false)
    private void livelyBites$bind(final Minecraft client,
                         final CallbackInfo callback) {
        // Rebinding each tick keeps PunchyHandoff pointing at the instance that is actually
        // ticking, even if the constructor hook did not apply.
        PunchyHandoff.bind(this);
    }

    /** Binds the instance as soon as it is constructed. */
    @Inject(method = "<init>", at = @At("RETURN"), require = 0, remap = false)
    private void livelyBites$bindEarly(final CallbackInfo callback) {
        PunchyHandoff.bind(this);
    }

    /**
     * Claims the main-hand raise instead of Punchy when a custom hand item is pending.
     */
    @Inject(method = "startRaising", at = @At("HEAD"), cancellable = true,
            require = 0, remap = false)
    private void livelyBites$transferBelowView(final LocalPlayer player,
                                               final CallbackInfo callback) {
        // Applies only during the main-hand cycle with a custom item pending; in any other case
        // the original raise runs.
        if (cycleMain && PunchyHandoff.pendingCustom()) {
            livelyBites$claim(player);
            callback.cancel();
        }
    }

    @Override
    public void livelyBites$claim(final LocalPlayer player) {
        // resetToCurrent runs first, so the assignments after it are the values left in place.
        resetToCurrent(player);
        lastHotbarSlot = player.getInventory().selected;
        // Copies keep later changes to the held stacks from altering the pending ones.
        pendingMain = player.getMainHandItem().copy();
        pendingOff = player.getOffhandItem().copy();
        // Clearing the shared equip flags means no equip motion is reported active after a claim.
        equipActive = false;
        activeType = null;
        handOutGraceTicks = 0;
        PunchyHandoff.clearPose();
    }

    @Override
    public boolean livelyBites$isCurrent(final LocalPlayer player) {
        // A null renderedMain counts as not current; otherwise item and tags must match, and stack
        // count is ignored.
        return renderedMain != null && ItemStack.isSameItemSameTags(renderedMain, player.getMainHandItem());
    }

    @Override
    public void livelyBites$raise(final LocalPlayer player) {
        // Claims first, then sets the cycle and hand-in flags so startRaising sees them; that call
        // also passes through the hook above, which cancels it if PunchyHandoff.pendingCustom()
        // still holds.
        livelyBites$claim(player);
        cycleMain = true;
        blacklistTransitionHandIn = true;
        startRaising(player);
        // Set after startRaising, so these values stand regardless of what that call wrote.
        equipActive = true;
        activeType = "hand_in";
    }
}
