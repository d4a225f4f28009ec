// Stand-in for First Person Model's FirstPersonAPI: the switch for drawing the player's body in first person.
package dev.tr7zw.firstperson.api;

import net.minecraft.client.main.Out;

public final class FirstPersonAPI {
    private static boolean enabled = true;

    private FirstPersonAPI() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        // Only a change is shown: a caller may repeat the same value every tick.
        if (enabled != FirstPersonAPI.enabled) Out.print("firstperson enabled " + enabled);
        FirstPersonAPI.enabled = enabled;
    }
}
