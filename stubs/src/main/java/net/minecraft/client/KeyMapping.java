// Stand-in for Minecraft's KeyMapping (with Forge's conflict contexts): a control that is down or not and counts clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    /** Every mapping made, in order, so a key event can find the mappings bound to its key. */
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private final IKeyConflictContext keyConflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** A press of the key: one more click for each mapping on it that may act now. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            // Forge's mappings also carry a key modifier such as Ctrl, Shift or Alt that must be
            // held for a click to count; this stub has no modifiers, so the key and the context
            // alone decide.
            if (mapping.key.equals(key) && mapping.keyConflictContext.isActive()) mapping.clickCount++;
        }
    }

    /** The key went down or up: every mapping on it follows. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.setDown(down);
        }
    }

    /** Opening a screen lets go of every key. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL) mapping.release();
    }

    public boolean isDown() {
        return isDown && keyConflictContext.isActive();
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    /** Takes one pending click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    /** The controls screen's rebind; key events find mappings by their current key, so nothing else needs refreshing. */
    public void setKey(InputConstants.Key key) {
        // Minecraft's KeyMapping needs resetMapping() after a rebind to update its key lookup
        // table; this stub instead scans every mapping on each event.
        this.key = key;
    }

    /** Whether a keyboard event with these codes is this mapping's key. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN.getValue()
            ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
            : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    /** Forge: the key is this mapping's and the mapping's context allows it to act now. */
    public boolean isActiveAndMatches(InputConstants.Key key) {
        return !isUnbound() && this.key.equals(key) && keyConflictContext.isActive();
    }

    @Override
    public String toString() {
        return name + " [" + key.getName() + "]";
    }
}
