// Stand-in for Forge's IKeyConflictContext: when a key mapping may act.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    /**
     * No conflicts method, unlike Forge's.
     */
    boolean isActive();
}
