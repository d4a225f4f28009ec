// Stand-in for Minecraft's ItemColors: the tint handlers registered per item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemColors {
    private final Map<Item, ItemColor> colors = new HashMap<>();

    public ItemColors() {
    }

    public void register(ItemColor color, Item... items) {
        for (Item item : items) colors.put(item, color);
    }

    /** The stack's colour at that tint layer, or -1 (white, untinted) when its item has none. */
    public int getColor(ItemStack stack, int tintIndex) {
        ItemColor color = colors.get(stack.getItem());
        return color == null ? -1 : color.getColor(stack, tintIndex);
    }
}
