// Stand-in for Forge's InputEvent: raw keyboard and mouse input, and the game's use of its interaction keys.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** A keyboard key pressed, repeated or released (GLFW codes), after the key mappings saw it. */
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        /**
         * Modifiers are dropped here, and MouseButton below does the same; Forge's events keep
         * them for getModifiers.
         */
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }
    }

    /** A mouse button pressed or released (GLFW codes). */
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        /** Before the game handles the click; cancelling keeps the key mappings from seeing it. */
        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }
    }

    /**
     * The game is about to attack (button 0), use (1) or pick a block (2) for a click of that key mapping;
     * cancelling stops the action.
     */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final InteractionHand hand;

        /**
         * No swing-hand control here; Forge's event lets listeners turn off the arm swing with
         * setSwingHand.
         */
        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public boolean isAttack() {
            return button == 0;
        }
    }
}
