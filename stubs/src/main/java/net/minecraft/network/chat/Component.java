// Stand-in for Minecraft's Component: a piece of chat text, literal or translated, with appended siblings.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translation keys resolved through the lang files. */
    String getString();

    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}
