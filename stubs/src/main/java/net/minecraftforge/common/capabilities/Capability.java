// Stand-in for Forge's Capability: a named token for a kind of data objects can carry.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    /**
     * The name is dropped here; Forge's keeps it.
     */
    Capability(String name) {
    }
}
