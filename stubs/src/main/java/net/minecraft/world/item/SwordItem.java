// Stand-in for Minecraft's SwordItem: a weapon with attack damage in the main hand.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(float attackDamage) {
        super(UseAnim.NONE, 0, false);
        this.attackDamage = attackDamage;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // No attack speed modifier here, unlike Minecraft's.
        return slot == EquipmentSlot.MAINHAND
            ? ImmutableMultimap.of(Attributes.ATTACK_DAMAGE, new AttributeModifier("Weapon modifier", attackDamage))
            : ImmutableMultimap.of();
    }
}
