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
    public VertexConsumer m_5483_(double x, double y, double z) {
        target.m_5483_(x, y, z);
        // Returns this, not the target, so chained calls keep passing through the alpha scaling.
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        // Only alpha changes. An opacity of 0.5 turns alpha 255 into 128, since 127.5 rounds up.
        target.m_6122_(r, g, b, Math.round(a * opacity));
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        target.m_7421_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        target.m_7122_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        target.m_7120_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        target.m_5601_(x, y, z);
        return this;
    }

    @Override
    public void m_5752_() {
        target.m_5752_();
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
        // Same scaling as the chained path, so both ways of emitting a vertex fade alike.
        target.m_7404_(r, g, b, Math.round(a * opacity));
    }

    @Override
    public void m_141991_() {
        target.m_141991_();
    }
}
