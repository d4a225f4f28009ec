// Stand-in for Minecraft's Items: only the empty item that empty stacks hold.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(UseAnim.NONE, 0, false);

    private Items() {
    }
}
