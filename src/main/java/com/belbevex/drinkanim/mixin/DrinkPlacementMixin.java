/*
 * Tracks client-side main-hand BlockItem placements. The head hook stores a copy of the held stack
 * when DrinkController supports it, and the return hook passes that copy to DrinkController.placed
 * only if the placement consumed the action. The copy matters because placing can shrink the held
 * stack before the return hook runs.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.DrinkController;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Plays the drinking motion when a supported drink item is placed from the main hand. */
@Mixin(BlockItem.class)
public abstract class DrinkPlacementMixin {
    /**
     * Stored on the item instance, so it is shared by every placement of this BlockItem; EMPTY
     * means there is nothing to animate.
     */
    @Unique
    private ItemStack belbevex$placedStack = ItemStack.EMPTY;

    @Inject(method = "place", at = @At("HEAD"))
    private void belbevex$capturePlacement(final BlockPlaceContext context, final CallbackInfoReturnable<InteractionResult> callback) {
        if (!context.getLevel().isClientSide || context.getHand() != InteractionHand.MAIN_HAND) return;
        belbevex$placedStack = DrinkController.supports(context.getItemInHand())
                ? context.getItemInHand().copy()
                : ItemStack.EMPTY;
    }

    @Inject(method = "place", at = @At("RETURN"))
    private void belbevex$animatePlacedDrink(final BlockPlaceContext context, final CallbackInfoReturnable<InteractionResult> callback) {
        if (!context.getLevel().isClientSide || context.getHand() != InteractionHand.MAIN_HAND) return;
        // A placement whose result does not consume the action leaves the motion unplayed.
        if (callback.getReturnValue().consumesAction() && !belbevex$placedStack.isEmpty()) {
            DrinkController.placed(belbevex$placedStack);
        }
        // Reset on every client main-hand return so a stale copy cannot trigger on a later
        // placement.
        belbevex$placedStack = ItemStack.EMPTY;
    }
}
