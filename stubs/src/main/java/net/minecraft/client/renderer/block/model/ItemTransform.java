// Stand-in for Minecraft's ItemTransform: a model's placement in one display context.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

public class ItemTransform {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform();

    /** Models here have no display entries, so the pose is left as it is. */
    public void apply(boolean left, PoseStack pose) {
    }
}
