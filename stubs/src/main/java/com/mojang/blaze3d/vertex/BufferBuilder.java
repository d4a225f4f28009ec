// Stand-in for Mojang's BufferBuilder: collects the vertices written to it until it is cleared.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex, with every attribute as written. */
    public record Vertex(double x, double y, double z, int r, int g, int b, int a, float u, float v,
                         int overlayU, int overlayV, int lightU, int lightV,
                         float nx, float ny, float nz) {
    }

    private final List<Vertex> vertices;
    private double x, y, z;
    private int r = 255, g = 255, b = 255, a = 255;
    private float u, v;
    private int overlayU, overlayV, lightU, lightV;
    private float nx, ny, nz;
    private int[] fixedColor;

    public BufferBuilder(int capacity) {
        // The capacity is in bytes for the game; here it only sizes the list.
        vertices = new ArrayList<>(Math.max(16, capacity / 32));
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer color(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    @Override
    public VertexConsumer uv(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        overlayU = u;
        overlayV = v;
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        lightU = u;
        lightV = v;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void endVertex() {
        int[] c = fixedColor != null ? fixedColor : new int[] {r, g, b, a};
        vertices.add(new Vertex(x, y, z, c[0], c[1], c[2], c[3], u, v, overlayU, overlayV,
                lightU, lightV, nx, ny, nz));
    }

    @Override
    public void defaultColor(int r, int g, int b, int a) {
        fixedColor = new int[] {r, g, b, a};
    }

    @Override
    public void unsetDefaultColor() {
        fixedColor = null;
    }

    /** The vertices written since the last clear, in order. */
    public List<Vertex> vertices() {
        return List.copyOf(vertices);
    }

    public void clear() {
        vertices.clear();
    }
}
