// Stand-in for Minecraft's ItemRenderer: draws an item model's baked quads.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    /**
     * Draws a held or shown item: the model places the pose for the context, then its quads are
     * drawn about the block centre.
     */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        BakedModel shown = model.applyTransform(context, pose, leftHand);
        pose.translate(-0.5, -0.5, -0.5);
        // Every item uses one translucent type on the block atlas here, with no enchantment glint
        // or custom renderer, where Minecraft picks the type per item and draws both.
        renderModelLists(shown, stack, light, overlay, pose,
                buffers.getBuffer(RenderType.itemEntityTranslucentCull(TextureAtlas.LOCATION_BLOCKS)));
        pose.popPose();
    }

    /** Every face list of the model, each side's then the unculled ones, with the same seed. */
    public void renderModelLists(BakedModel model, ItemStack stack, int light, int overlay,
                                 PoseStack pose, VertexConsumer consumer) {
        RandomSource random = RandomSource.create();
        for (Direction side : Direction.values()) {
            random.setSeed(42L);
            renderQuadList(pose, consumer, model.getQuads(null, side, random), light, overlay);
        }
        random.setSeed(42L);
        renderQuadList(pose, consumer, model.getQuads(null, null, random), light, overlay);
    }

    private void renderQuadList(PoseStack pose, VertexConsumer consumer, List<BakedQuad> quads,
                                int light, int overlay) {
        PoseStack.Pose last = pose.last();
        for (BakedQuad quad : quads) {
            // Always white, where Minecraft tints quads that have a tint index with the item's
            // colour.
            consumer.putBulkData(last, quad, 1.0F, 1.0F, 1.0F, light, overlay);
        }
    }
}
