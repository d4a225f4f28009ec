// Stand-in for Minecraft's Item: an item type with how it is used (animation, ticks, edible).
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class Item {
    private final UseAnim useAnimation;
    private final int useDuration;
    private final boolean edible;

    public Item(UseAnim useAnimation, int useDuration, boolean edible) {
        this.useAnimation = useAnimation;
        this.useDuration = useDuration;
        this.edible = edible;
    }

    public UseAnim getUseAnimation(ItemStack stack) { return useAnimation; }
    public int getUseDuration(ItemStack stack) { return useDuration; }
    public boolean isEdible() { return edible; }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return ImmutableMultimap.of();
    }

    /** Right click with the item: items with a use time start being used. */
    public InteractionResult use(Player player, InteractionHand hand) {
        // Any item with a use time starts here; Minecraft's base use does so only for food the
        // player can eat, and other items override it.
        if (useDuration <= 0) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** The use ran out: one item is eaten or drunk. */
    public ItemStack finishUsingItem(ItemStack stack, Player player) {
        stack.shrink(1);
        if (edible) player.playSound(SoundEvents.PLAYER_BURP, 0.5f, 1f);
        return stack;
    }
}
