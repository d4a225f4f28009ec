// Stand-in for Minecraft's ChatFormatting: the text colours the mod's tooltip uses.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Minecraft has many more formatting codes than these three.
     */
    DARK_GRAY,
    GRAY,
    GOLD
}
