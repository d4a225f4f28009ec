// Stand-in for Mojang's PoseStack: a stack of model-to-view transforms, each with its normal matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(double x, double y, double z) {
        // A translation moves positions only; normals are unaffected.
        poses.getLast().pose.translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            // A uniform scale keeps normal directions; only a negative one flips them.
            if (x < 0) top.normal.scale(-1);
            return;
        }
        if (x == 0 || y == 0 || z == 0) {
            // A flattening scale has no inverse; the normal matrix is left as it was.
            return;
        }
        // The inverse-transpose of a scale is the inverse scale; dividing by the cube root of its
        // determinant keeps the normal matrix near unit size, so normals do not grow or shrink.
        float ix = 1 / x, iy = 1 / y, iz = 1 / z;
        float k = (float) Math.cbrt(Math.abs(ix * iy * iz));
        top.normal.scale(ix / k, iy / k, iz / k);
    }

    public void mulPose(Quaternionf rotation) {
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        // A rotation is its own inverse-transpose, so the normal turns the same way.
        top.normal.rotate(rotation);
    }

    /** One entry: the position matrix and the matrix that turns normals with it. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
