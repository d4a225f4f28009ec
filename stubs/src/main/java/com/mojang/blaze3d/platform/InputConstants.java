// Stand-in for Minecraft's InputConstants: keys and mouse buttons as typed codes with stable names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    /** GLFW key names (as in GLFW_KEY_*, without the prefix) to key codes; the constants inline, so GLFW never loads. */
    private static final Map<String, Integer> KEYS = new LinkedHashMap<>();

    static {
        for (char c = 'A'; c <= 'Z'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_A + (c - 'A'));
        for (char c = '0'; c <= '9'; c++) KEYS.put(String.valueOf(c), GLFW.GLFW_KEY_0 + (c - '0'));
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    /** A key event's key: by key code when GLFW knows it, else by scan code. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Host helper: key code of a GLFW key name, a letter or a digit such as "V"; -1 when unknown. */
    public static int keyCode(String glfwName) {
        return KEYS.getOrDefault(glfwName.toUpperCase(Locale.ROOT), GLFW.GLFW_KEY_UNKNOWN);
    }

    /** Host helper: button number of "left", "right", "middle", "4" or "5"; -1 when unknown. */
    public static int mouseButton(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            case "4" -> GLFW.GLFW_MOUSE_BUTTON_4;
            case "5" -> GLFW.GLFW_MOUSE_BUTTON_5;
            default -> -1;
        };
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** One Key object per code, so keys compare by identity as well as by value. */
        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key != null) return key;
            // The name is worked out before the map is touched: it may first initialise this class's
            // own constants, which create keys too.
            String name = name(value);
            return keys.computeIfAbsent(value, v -> new Key(name, this, v));
        }

        private String name(int value) {
            return switch (this) {
                case KEYSYM -> {
                    if (value == GLFW.GLFW_KEY_UNKNOWN) yield prefix + ".unknown";
                    // Only letters and digits are named in this stub, so any other key code gets a
                    // numeric name. Minecraft names every GLFW key this way.
                    for (Map.Entry<String, Integer> e : KEYS.entrySet()) {
                        if (e.getValue() == value) yield prefix + "." + e.getKey().toLowerCase(Locale.ROOT).replace('_', '.');
                    }
                    yield prefix + "." + value;
                }
                case SCANCODE -> prefix + "." + value;
                case MOUSE -> switch (value) {
                    case GLFW.GLFW_MOUSE_BUTTON_LEFT -> prefix + ".left";
                    case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> prefix + ".right";
                    case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> prefix + ".middle";
                    default -> prefix + "." + (value + 1);
                };
            };
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** A printable key shows its character, as the keyboard labels it; others show their translated name. */
        public Component getDisplayName() {
            // Minecraft asks GLFW for a key's keyboard label; this stub takes the name's last part
            // instead and never calls GLFW.
            String label = name.substring(name.lastIndexOf('.') + 1);
            if (type == Type.KEYSYM && label.length() == 1) return Component.literal(label.toUpperCase(Locale.ROOT));
            return Component.translatable(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return 31 * type.hashCode() + value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
