// Stand-in for Minecraft's IntegratedServer: the single-player server, open to LAN or not.
package net.minecraft.client.server;

public class IntegratedServer {
    /**
     * Nothing sets it, so always false.
     */
    private boolean published;

    public boolean isPublished() { return published; }
}
