/*
 * Decorator that passes every vertex call on to another VertexConsumer and changes only the alpha
 * channel, multiplying it by a fixed opacity.
 */
package com.belbevex.drinkanim.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Scales the alpha of every vertex passed on to the wrapped consumer. */
final class AlphaConsumer implements VertexConsumer {
    private final VertexConsumer target;
    private final float opacity;

    AlphaConsumer(VertexConsumer target, float opacity) {
        this.target = target;
        this.opacity = opacity;
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        target.vertex(x, y, z);
        // Returning this instead of the target's result keeps later chained calls going through
        // the wrapper, so color still gets scaled.
        return this;
    }

    @Override
    public VertexConsumer color(int r, int g, int b, int a) {
        // Alpha is rounded after scaling: a=255 at opacity 0.5 gives 127.5, which becomes 128, and
        // opacity 0 gives 0.
        target.color(r, g, b, Math.round(a * opacity));
        return this;
    }

    @Override
    public VertexConsumer uv(float u, float v) {
        target.uv(u, v);
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        target.overlayCoords(u, v);
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        target.uv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        target.normal(x, y, z);
        return this;
    }

    @Override
    public void endVertex() {
        target.endVertex();
    }

    @Override
    public void defaultColor(int r, int g, int b, int a) {
        // The default colour is scaled the same way, so vertices that rely on it fade as well.
        target.defaultColor(r, g, b, Math.round(a * opacity));
    }

    @Override
    public void unsetDefaultColor() {
        target.unsetDefaultColor();
    }
}
