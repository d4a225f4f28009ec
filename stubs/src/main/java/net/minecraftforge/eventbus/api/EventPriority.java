// Stand-in for Forge's listener priorities, in the order listeners run.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge adds HIGH and LOW.
     */
    HIGHEST, NORMAL, LOWEST
}
