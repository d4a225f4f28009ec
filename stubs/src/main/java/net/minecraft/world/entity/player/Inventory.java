// Stand-in for Minecraft's Inventory: the nine hotbar slots, the selected one and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * Hotbar only; Minecraft's holds 36 slots plus armor.
     */
    public final ItemStack[] items = new ItemStack[9];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return items[selected]; }
}
