// Stand-in for Minecraft's ItemColors: the tint handlers registered per item.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

public class ItemColors {
    /** The stack's colour at that tint layer: -1 (white, untinted), as no item here registers a handler. */
    public int getColor(ItemStack stack, int tintIndex) {
        return -1;
    }
}
