// Stand-in for Minecraft's TridentItem: only its kind of use, which the mod tests by class.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem() {
        super(UseAnim.SPEAR, 72000, false);
    }
}
