// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinate (hurt and flash tint).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0 (no white flash), v 10 (no red hurt tint). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
