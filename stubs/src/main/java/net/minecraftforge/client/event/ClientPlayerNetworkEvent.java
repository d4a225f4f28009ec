// Stand-in for Forge's ClientPlayerNetworkEvent: the local player's connection to a server starting or ending.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * Drops the player; Forge's keeps it.
         */
        public LoggingOut(LocalPlayer player) {
        }
    }
}
