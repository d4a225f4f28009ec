// Stand-in for Minecraft's BakedModel (with Forge's applyTransform): a model's quads and display transforms.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** The faces culled by that side, or with side null the faces never culled. */
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);

    ItemTransforms getTransforms();

    /** Places the pose for the display context and answers the model to draw there. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean left) {
        getTransforms().getTransform(context).apply(left, pose);
        return this;
    }
}
