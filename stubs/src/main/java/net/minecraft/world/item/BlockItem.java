// Stand-in for Minecraft's BlockItem: an item that places a block (here: a placeable drink).
package net.minecraft.world.item;

import net.minecraft.client.main.Out;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;

public class BlockItem extends Item {
    public BlockItem(UseAnim useAnimation, int useDuration, boolean edible) {
        super(useAnimation, useDuration, edible);
    }

    /** Places the block and takes one item from the stack; a spot that already holds a block refuses it. */
    public InteractionResult place(BlockPlaceContext context) {
        ItemStack stack = context.getItemInHand();
        if (stack.isEmpty() || !context.getLevel().setBlock(context.getClickLocation())) return InteractionResult.FAIL;
        Out.print("placed " + BuiltInRegistries.ITEM.getKey(this));
        // No creative check here; Minecraft's leaves the stack whole for creative players.
        stack.shrink(1);
        return context.getLevel().isClientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }
}
