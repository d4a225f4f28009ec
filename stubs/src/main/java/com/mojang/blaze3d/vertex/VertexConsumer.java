// Stand-in for Mojang's VertexConsumer: the chain a vertex is written through, attribute by attribute.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer color(int r, int g, int b, int a);

    VertexConsumer uv(float u, float v);

    VertexConsumer overlayCoords(int u, int v);

    VertexConsumer uv2(int u, int v);

    VertexConsumer normal(float x, float y, float z);

    void endVertex();

    /** Fixes the colour of every following vertex until unset. */
    void defaultColor(int r, int g, int b, int a);

    void unsetDefaultColor();

    default VertexConsumer color(float r, float g, float b, float a) {
        return color((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** Packed overlay: u in the low 16 bits, v in the high 16 bits. */
    default VertexConsumer overlayCoords(int packed) {
        return overlayCoords(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** Packed light: block light in the low 16 bits, sky light in the high 16 bits. */
    default VertexConsumer uv2(int packed) {
        return uv2(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** The position moved by the pose matrix, as a point (w = 1). */
    default VertexConsumer vertex(Matrix4f matrix, float x, float y, float z) {
        Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(p.x(), p.y(), p.z());
    }

    /** The normal turned by the normal matrix and brought back to unit length. */
    default VertexConsumer normal(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        // A zero vector has no direction to keep, so it is passed on as it is.
        if (n.lengthSquared() > 0) n.normalize();
        return normal(n.x(), n.y(), n.z());
    }

    /** A whole vertex at once, through the chain above. */
    default void vertex(float x, float y, float z, float red, float green, float blue, float alpha,
                        float u, float v, int overlay, int light, float nx, float ny, float nz) {
        vertex(x, y, z);
        color(red, green, blue, alpha);
        uv(u, v);
        overlayCoords(overlay);
        uv2(light);
        normal(nx, ny, nz);
        endVertex();
    }

    /**
     * Writes a baked quad's four vertices, moved by the pose, tinted by r, g and b, with the given
     * light and overlay. The quad's face direction is its normal.
     */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b,
                             int light, int overlay) {
        int[] data = quad.getVertices();
        int stride = data.length / 4;
        Direction face = quad.getDirection();
        Vector3f n = pose.normal().transform(
                new Vector3f(face.getStepX(), face.getStepY(), face.getStepZ()));
        if (n.lengthSquared() > 0) n.normalize();
        for (int i = 0; i < 4; i++) {
            int at = i * stride;
            Vector4f p = pose.pose().transform(new Vector4f(Float.intBitsToFloat(data[at]),
                    Float.intBitsToFloat(data[at + 1]), Float.intBitsToFloat(data[at + 2]), 1.0F));
            // The stored colour holds red in the lowest byte, then green, blue and alpha.
            int c = data[at + 3];
            float cr = (c & 255) / 255.0F, cg = (c >> 8 & 255) / 255.0F, cb = (c >> 16 & 255) / 255.0F;
            float ca = (c >>> 24) / 255.0F;
            vertex(p.x(), p.y(), p.z(), cr * r, cg * g, cb * b, ca,
                    Float.intBitsToFloat(data[at + 4]), Float.intBitsToFloat(data[at + 5]),
                    overlay, light, n.x(), n.y(), n.z());
        }
    }
}
