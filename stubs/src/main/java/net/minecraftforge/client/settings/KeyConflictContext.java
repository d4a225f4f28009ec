// Stand-in for Forge's KeyConflictContext: the in-game, in-screen and always-on contexts of key mappings.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * Forge's constants also say which contexts conflict; these only answer isActive.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    /** Always active. */
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    /** Active while a screen is open. */
    GUI {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().screen != null;
        }
    },
    /** Active while playing, that is when no screen is open. */
    IN_GAME {
        @Override
        public boolean isActive() {
            return !GUI.isActive();
        }
    }
}
