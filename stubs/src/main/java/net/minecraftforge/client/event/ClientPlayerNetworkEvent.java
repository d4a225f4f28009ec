// Stand-in for Forge's ClientPlayerNetworkEvent: the local player's connection to a server starting or ending.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    /** May be null when the connection ends before a player exists. */
    public LocalPlayer getPlayer() {
        return player;
    }

    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
