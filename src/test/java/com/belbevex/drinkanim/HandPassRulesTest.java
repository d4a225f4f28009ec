/*
 * Unit-tests two parts of the hand pass without running a script. HandClipper drops or cuts quads
 * that fall inside convex volumes given in bottle space. LiquidSurface with LiquidMesh builds the
 * liquid's faces for a tipped bottle. The clipper test pushes one quad through a clipper that
 * writes into a BufferBuilder and inspects the vertices that reach it. The liquid test checks the
 * surface normal, the filled fraction and how the level orders with the fill.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belbevex.drinkanim.client.HandClipper;
import com.belbevex.drinkanim.math.ConvexClip;
import com.belbevex.drinkanim.math.LiquidMesh;
import com.belbevex.drinkanim.math.LiquidSurface;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rules the hand pass rests on: hands are cut where the container hides them; the liquid keeps level and fill. */
class HandPassRulesTest {
    /** Bottle space x and y in [0, 1], any z: a hand volume. */
    private static final List<ConvexClip.Plane> BOX = List.of(new ConvexClip.Plane(1, 0, 0, 1),
            new ConvexClip.Plane(-1, 0, 0, 0), new ConvexClip.Plane(0, 1, 0, 1), new ConvexClip.Plane(0, -1, 0, 0));

    /**
     * Sends one quad spanning x from x0 to x1, y from 0.2 to 0.8, at z -1, through a clipper
     * masked by the single BOX volume mapped with toBottle. It returns the vertices that reached
     * the buffer.
     */
    private static List<BufferBuilder.Vertex> clip(Matrix4f toBottle, double x0, double x1) {
        BufferBuilder out = new BufferBuilder(256);
        HandClipper clipper = new HandClipper(out, new HandClipper.Mask(toBottle, List.of(BOX)));
        for (double[] p : new double[][] {{x0, 0.2}, {x0, 0.8}, {x1, 0.8}, {x1, 0.2}}) {
            clipper.vertex(p[0], p[1], -1).color(255, 255, 255, 255).uv(0, 0).normal(0, 0, 1).endVertex();
        }
        return out.vertices();
    }

    @Test
    void handClipperCutsWhatTheHandVolumesHide() {
        Matrix4f same = new Matrix4f();
        // Left of the box (x from -2 to -1) the quad passes whole. Fully inside it (x from 0.2 to
        // 0.8) nothing is left. Straddling it (x from -1 to 0.5) four vertices remain, all at x 0
        // or less, which is the part left of the box.
        assertEquals(4, clip(same, -2, -1).size());
        assertEquals(0, clip(same, 0.2, 0.8).size());
        List<BufferBuilder.Vertex> cut = clip(same, -1, 0.5);
        assertEquals(4, cut.size());
        assertTrue(cut.stream().allMatch(v -> v.x() <= 1e-6), cut::toString);
        // The mask works in bottle space and hands back view space: moved one to the left, the volume covers -1..0.
        List<BufferBuilder.Vertex> moved = clip(new Matrix4f().translation(1, 0, 0), -1, 0.5);
        assertTrue(moved.stream().allMatch(v -> v.x() >= -1e-6), moved::toString);
    }

    @Test
    void liquidSurfaceStaysLevelAndHoldsTheFill() {
        Quaternionf tipped = new Quaternionf().rotateX(0.6f).rotateZ(-0.3f);
        // The normal is asked for the tipped orientation. Rotated by that same quaternion it must
        // point straight up, which keeps the surface level in the world.
        LiquidMesh.V n = LiquidSurface.normal(tipped, 0, 0, 0, 0);
        Vector3f up = tipped.transform(new Vector3f((float) n.x(), (float) n.y(), (float) n.z()));
        assertEquals(1, up.y, 1e-5);
        // min and max bound the liquid box in bottle space: centred on x and z, and running from
        // BOTTOM up through HEIGHT.
        LiquidMesh.V min = new LiquidMesh.V(-LiquidMesh.WIDTH / 2, LiquidMesh.BOTTOM, -LiquidMesh.WIDTH / 2);
        LiquidMesh.V max = new LiquidMesh.V(LiquidMesh.WIDTH / 2, LiquidMesh.BOTTOM + LiquidMesh.HEIGHT, LiquidMesh.WIDTH / 2);
        double previous = Double.NEGATIVE_INFINITY;
        // For each fill, the surface face's normal matches n, the share of the box below the
        // face's plane equals the fill within 1e-6, and the level rises as the fill grows.
        for (double fill : new double[] {0.1, 0.5, 0.9}) {
            LiquidMesh.Face top = LiquidMesh.build(n, fill).stream().filter(LiquidMesh.Face::surface).findFirst().orElseThrow();
            assertEquals(1, top.normal().dot(n), 1e-9);
            double level = n.dot(top.points().get(0));
            assertEquals(fill, LiquidMesh.fractionBelow(n, level, min, max), 1e-6);
            assertTrue(level > previous);
            previous = level;
        }
        // A fill of zero builds no faces at all.
        assertTrue(LiquidMesh.build(n, 0).isEmpty());
    }
}
