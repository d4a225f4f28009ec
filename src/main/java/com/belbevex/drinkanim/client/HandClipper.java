/*
 * Wraps a VertexConsumer and collects vertices into quads. On each fourth vertex it moves the quad
 * into bottle space, subtracts the hand occlusion volumes with ConvexClip, and passes the
 * surviving fragments to the delegate at their original positions. Attributes set by the chained
 * calls live in fields and are copied into a Vertex at endVertex, so an attribute that is not set
 * carries over from the previous vertex. Input must arrive four vertices per face.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.ConvexClip;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.belbevex.drinkanim.math.HandVolumes;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;

public final class HandClipper implements VertexConsumer {
    private final VertexConsumer delegate;
    private final Mask mask;

    public record Mask(Matrix4f toBottle, List<List<ConvexClip.Plane>> volumes) {
        public static Mask create(Matrix4f bottleToView, DrinkProfile profile) {
            // Inverting bottle-to-view maps incoming view-space vertices into bottle space.
            Matrix4f toBottle = new Matrix4f(bottleToView).invert();
            // The view-space origin, the eye, mapped into bottle space lets HandVolumes shape the
            // occlusion volumes for the current viewpoint.
            Vector3f eye = toBottle.transformPosition(new Vector3f());
            return new Mask(toBottle, HandVolumes.occlusion(profile, new Vector3d(eye)));
        }
    }

    /**
     * Keeps the bottle-space position for clipping and the view-space position for output.
     */
    private record Vertex(double x, double y, double z, double vx, double vy, double vz,
                          float u, float v, float r, float g, float b, float a,
                          float nx, float ny, float nz,
                          int overlayU, int overlayV, int lightU, int lightV)
            implements ConvexClip.Point<Vertex> {
        /**
         * Linear interpolation toward q: at 0.25 between u = 0 and u = 1 the result is 0.25.
         * Overlay and light are copied from this endpoint, not interpolated.
         */
        @Override
        public Vertex mix(Vertex q, double value) {
            float fraction = (float) value;
            return new Vertex(x + (q.x - x) * value, y + (q.y - y) * value, z + (q.z - z) * value,
                    vx + (q.vx - vx) * value, vy + (q.vy - vy) * value, vz + (q.vz - vz) * value,
                    u + (q.u - u) * fraction, v + (q.v - v) * fraction,
                    r + (q.r - r) * fraction, g + (q.g - g) * fraction,
                    b + (q.b - b) * fraction, a + (q.a - a) * fraction,
                    nx + (q.nx - nx) * fraction, ny + (q.ny - ny) * fraction,
                    nz + (q.nz - nz) * fraction, overlayU, overlayV, lightU, lightV);
        }
    }

    /**
     * Holds the current quad; count goes 0 to 3 between calls and resets after clipping.
     */
    private final Vertex[] quad = new Vertex[4];
    private int count;

    private double x;
    private double y;
    private double z;
    private float u;
    private float v;
    /**
     * Colour starts at 255 per channel, so vertices with no color() call are opaque white; floats
     * allow interpolated colours that are rounded in emit.
     */
    private float r = 255;
    private float g = 255;
    private float b = 255;
    private float a = 255;
    private float nx;
    private float ny;
    private float nz;
    private int overlayU;
    private int overlayV;
    private int lightU;
    private int lightV;

    public HandClipper(VertexConsumer delegate, Mask mask) {
        this.delegate = delegate;
        this.mask = mask;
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
    public void defaultColor(int r, int g, int b, int a) {
        color(r, g, b, a);
    }

    @Override
    public void unsetDefaultColor() {
    }

    @Override
    public void endVertex() {
        Vector3f local = mask.toBottle.transformPosition(
                new Vector3f((float) x, (float) y, (float) z));
        quad[count++] = new Vertex(local.x, local.y, local.z,
                x, y, z, u, v, r, g, b, a, nx, ny, nz,
                overlayU, overlayV, lightU, lightV);
        // Clipping waits until all four corners of a quad are buffered.
        if (count < 4) return;

        for (List<Vertex> fragment : ConvexClip.subtract(List.of(quad[0], quad[1], quad[2], quad[3]), mask.volumes)) {
            // Four-vertex fragments go out unchanged as quads.
            if (fragment.size() == 4) {
                for (Vertex vertex : fragment) emit(vertex);
            } else {
                // Fan-triangulate, emitting each triangle as a degenerate quad
                for (int i = 1; i < fragment.size() - 1; i++) {
                    emit(fragment.get(0));
                    emit(fragment.get(i));
                    emit(fragment.get(i + 1));
                    emit(fragment.get(i + 1));
                }
            }
        }
        // Resetting count starts the next quad at the first slot.
        count = 0;
    }

    private void emit(Vertex vertex) {
        // Output uses the view-space position, with interpolated colour channels rounded back to
        // ints.
        delegate.vertex(vertex.vx, vertex.vy, vertex.vz)
                .color(Math.round(vertex.r), Math.round(vertex.g),
                        Math.round(vertex.b), Math.round(vertex.a))
                .uv(vertex.u, vertex.v)
                .overlayCoords(vertex.overlayU, vertex.overlayV)
                .uv2(vertex.lightU, vertex.lightV)
                .normal(vertex.nx, vertex.ny, vertex.nz)
                .endVertex();
    }
}
