// Stand-in for Minecraft's ShieldItem: only its kind of use, which the mod tests by class.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem() {
        super(UseAnim.BLOCK, 72000, false);
    }
}
