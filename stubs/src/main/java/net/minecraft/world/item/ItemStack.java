// Stand-in for Minecraft's ItemStack: an item and a count. Stacks here carry no NBT tags.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { count -= amount; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public boolean is(Item other) { return getItem() == other; }
    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }
    public int getUseDuration() { return getItem().getUseDuration(this); }
    public boolean isEdible() { return getItem().isEdible(); }

    /**
     * Minecraft first reads modifiers saved in the stack's AttributeModifiers tag, and Forge then
     * lets listeners change them; this stub only asks the item.
     */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        return getItem().getAttributeModifiers(slot, this);
    }

    /** Same item and (as no stack has tags here) equal tags; counts may differ. */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }
}
