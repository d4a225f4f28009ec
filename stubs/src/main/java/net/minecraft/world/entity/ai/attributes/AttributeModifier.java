// Stand-in for Minecraft's AttributeModifier: an amount added to an attribute.
package net.minecraft.world.entity.ai.attributes;

/**
 * No UUID or operation here, unlike Minecraft's.
 */
public record AttributeModifier(String name, double amount) {
}
