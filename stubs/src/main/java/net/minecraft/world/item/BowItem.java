// Stand-in for Minecraft's BowItem: only its kind of use, which the mod tests by class.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem() {
        super(UseAnim.BOW, 72000, false);
    }
}
