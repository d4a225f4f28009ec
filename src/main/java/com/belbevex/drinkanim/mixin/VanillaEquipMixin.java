package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.VanillaHandoff;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Maintains the first-person equip state of the hand renderer: records it
 * before each tick, lets VanillaHandoff adjust it after each tick, and allows
 * it to be set directly.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class VanillaEquipMixin implements VanillaHandoff.EquipAccess {

    @Shadow private ItemStack mainHandItem;
    @Shadow private float mainHandHeight;
    @Shadow private float oMainHandHeight;

    /**
     * At HEAD, before the tick changes anything, so remember sees the values the previous tick
     * left.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void livelyBites$rememberEquipment(CallbackInfo ci) {
        VanillaHandoff.remember(mainHandItem, mainHandHeight);
    }

    /**
     * RETURN runs after the tick's own writes, so adjustments made in maintain are not overwritten
     * by the rest of the tick.
     */
    @Inject(method = "tick", at = @At("RETURN"))
    private void livelyBites$keepEquipmentClock(CallbackInfo ci) {
        VanillaHandoff.maintain(this);
    }

    @Override
    @Unique
    public void livelyBites$equip(ItemStack stack, float previous, float height) {
        mainHandItem = stack;
        // height lands in mainHandHeight, the field remember reads at the start of the next tick.
        oMainHandHeight = previous;
        mainHandHeight = height;
    }
}
