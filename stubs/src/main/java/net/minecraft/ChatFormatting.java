// Stand-in for Minecraft's ChatFormatting: the text colours the mod's tooltip uses, with their section codes.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY('8'),
    GRAY('7'),
    GOLD('6');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public char getChar() {
        return code;
    }

    public boolean isColor() {
        return true;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
