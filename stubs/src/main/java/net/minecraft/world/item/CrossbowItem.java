// Stand-in for Minecraft's CrossbowItem: only its kind of use, which the mod tests by class.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem() {
        // Minecraft's lasts 28 ticks, the 25-tick charge plus 3.
        super(UseAnim.CROSSBOW, 25, false);
    }
}
