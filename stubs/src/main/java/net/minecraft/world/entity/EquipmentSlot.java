// Stand-in for Minecraft's EquipmentSlot: where an item's attribute modifiers apply.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
