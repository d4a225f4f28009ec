// Stand-in for Minecraft's Screen: an open menu; the pause menu pauses a single-player game.
package net.minecraft.client.gui.screens;

public class Screen {
    private final boolean pauseScreen;

    public Screen(boolean pauseScreen) {
        this.pauseScreen = pauseScreen;
    }

    /**
     * In Minecraft isPauseScreen is true unless a screen overrides it.
     */
    public boolean isPauseScreen() { return pauseScreen; }
}
