// Stand-in for Minecraft's Camera: where the view is and which way it faces, set by the host each frame.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public Camera() {
    }

    /**
     * Places the eye and turns the view. Yaw 0 looks south (+z) and grows toward west (-x); a
     * positive pitch looks down. The rotation takes view space (looking along -z, y up) to the
     * world, so it carries (0, 0, -1) onto the look direction.
     */
    public void setup(Vec3 position, float yRot, float xRot) {
        // Minecraft's setup reads the position and angles from an entity it is given; this stub
        // takes them directly.
        this.position = position;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot),
                -(float) Math.toRadians(xRot), 0);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
