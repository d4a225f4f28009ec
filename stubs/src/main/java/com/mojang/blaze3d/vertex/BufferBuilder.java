// Stand-in for Mojang's BufferBuilder: collects the vertices written to it until it is cleared.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex: its position, the only attribute the host reads. */
    public record Vertex(double x, double y, double z) {
    }

    private final List<Vertex> vertices;
    private double x, y, z;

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
        return this;
    }

    @Override
    public VertexConsumer uv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void endVertex() {
        vertices.add(new Vertex(x, y, z));
    }

    /**
     * This stub ignores the default colour, unlike Minecraft's BufferBuilder, which stores it and
     * applies it to the vertices that follow.
     */
    @Override
    public void defaultColor(int r, int g, int b, int a) {
    }

    @Override
    public void unsetDefaultColor() {
    }

    /** The vertices written since the last clear, in order. */
    public List<Vertex> vertices() {
        return List.copyOf(vertices);
    }

    public void clear() {
        vertices.clear();
    }
}
