// Stand-in for Forge's TickEvent: posted at the start and the end of each game tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class TickEvent extends Event {
    public enum Phase {
        START,
        END
    }

    public final Phase phase;

    /**
     * Forge's also keeps the tick's type and side.
     */
    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** The client's tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
