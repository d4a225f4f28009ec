// Stand-in for Minecraft's ItemTransform: a model's placement in one display context.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM =
            new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));

    /** Rotation in degrees about x, y and z; translation in blocks; scale per axis. */
    public final Vector3f rotation;
    public final Vector3f translation;
    public final Vector3f scale;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.rotation = new Vector3f(rotation);
        this.translation = new Vector3f(translation);
        this.scale = new Vector3f(scale);
    }

    /** Moves, turns and scales the pose; a left hand mirrors it across x. */
    public void apply(boolean left, PoseStack pose) {
        if (this == NO_TRANSFORM) return;
        float side = left ? -1 : 1;
        pose.translate(side * translation.x, translation.y, translation.z);
        // Mirroring across x turns the y and z rotations the other way.
        pose.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x),
                (float) Math.toRadians(side * rotation.y), (float) Math.toRadians(side * rotation.z)));
        pose.scale(scale.x, scale.y, scale.z);
    }
}
