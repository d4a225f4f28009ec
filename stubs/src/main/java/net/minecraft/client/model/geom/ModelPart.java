// Stand-in for Minecraft's ModelPart: a posed node of boxes and named children, drawn as quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    /** Pivot in pixels (1/16 block) and rotation in radians, relative to the parent. */
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public PartPose storePose() {
        return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
    }

    /** Moves the pose to this part's pivot and turns it by the part's rotation (z, then y, then x). */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        render(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                       float r, float g, float b, float a) {
        // Only visible is checked here. Minecraft's ModelPart also has skipDraw, which hides a
        // part's own boxes but still draws its children.
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        pose.pushPose();
        translateAndRotate(pose);
        PoseStack.Pose last = pose.last();
        for (Cube cube : cubes) cube.compile(last, consumer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.render(pose, consumer, light, overlay, r, g, b, a);
        pose.popPose();
    }

    /** A box of six textured quads, with box-style UVs from one texture offset. */
    public static final class Cube {
        private final float[][][] quads = new float[6][][];
        private final Vector3f[] normals = new Vector3f[6];

        /**
         * x, y and z are the box's low corner and w, h and d its size, in pixels; grow inflates
         * the box on every side without moving its texture. texU and texV locate the unfolded box
         * in a texture of texWidth by texHeight pixels.
         */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, float texWidth, float texHeight) {
            // Boxes are never mirrored here, unlike Minecraft's Cube, which takes a mirror flag
            // for boxes whose texture is flipped left to right.
            float x0 = x - growX, y0 = y - growY, z0 = z - growZ;
            float x1 = x + w + growX, y1 = y + h + growY, z1 = z + d + growZ;
            // Model space has y pointing down, so y0 is the top of the box. Each face lists its
            // corners as top-left, bottom-left, bottom-right, top-right of its texture area.
            face(0, new float[][] {{x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}},
                    0, 0, -1, texU + d, texV + d, w, h, texWidth, texHeight);
            face(1, new float[][] {{x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}},
                    0, 0, 1, texU + d + w + d, texV + d, w, h, texWidth, texHeight);
            face(2, new float[][] {{x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}},
                    -1, 0, 0, texU, texV + d, d, h, texWidth, texHeight);
            face(3, new float[][] {{x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}},
                    1, 0, 0, texU + d + w, texV + d, d, h, texWidth, texHeight);
            face(4, new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}},
                    0, -1, 0, texU + d, texV, w, d, texWidth, texHeight);
            face(5, new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}},
                    0, 1, 0, texU + d + w, texV, w, d, texWidth, texHeight);
        }

        private void face(int index, float[][] corners, float nx, float ny, float nz,
                          float u, float v, float du, float dv, float texWidth, float texHeight) {
            float u0 = u / texWidth, u1 = (u + du) / texWidth;
            float v0 = v / texHeight, v1 = (v + dv) / texHeight;
            float[][] uvs = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
            float[][] quad = new float[4][];
            for (int i = 0; i < 4; i++) {
                quad[i] = new float[] {corners[i][0], corners[i][1], corners[i][2], uvs[i][0], uvs[i][1]};
            }
            quads[index] = quad;
            normals[index] = new Vector3f(nx, ny, nz);
        }

        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                            float r, float g, float b, float a) {
            Matrix4f matrix = pose.pose();
            Matrix3f normalMatrix = pose.normal();
            for (int f = 0; f < 6; f++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[f]));
                for (float[] corner : quads[f]) {
                    // Corners are in pixels; the pose works in blocks.
                    Vector4f p = matrix.transform(new Vector4f(corner[0] / 16.0F,
                            corner[1] / 16.0F, corner[2] / 16.0F, 1.0F));
                    consumer.vertex(p.x(), p.y(), p.z(), r, g, b, a, corner[3], corner[4],
                            overlay, light, n.x(), n.y(), n.z());
                }
            }
        }
    }
}
