// Stand-in for Minecraft's ItemRenderer: draws an item model's baked quads, tinted by the item colours.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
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
    private final ItemColors itemColors;

    /** Tints with the game's item colours, looked up when drawing. */
    public ItemRenderer() {
        this(null);
    }

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
    }

    private ItemColors colors() {
        return itemColors != null ? itemColors : Minecraft.getInstance().getItemColors();
    }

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
            renderQuadList(pose, consumer, model.getQuads(null, side, random), stack, light, overlay);
        }
        random.setSeed(42L);
        renderQuadList(pose, consumer, model.getQuads(null, null, random), stack, light, overlay);
    }

    private void renderQuadList(PoseStack pose, VertexConsumer consumer, List<BakedQuad> quads,
                                ItemStack stack, int light, int overlay) {
        PoseStack.Pose last = pose.last();
        for (BakedQuad quad : quads) {
            // A tinted face takes the item colour of its layer; an empty stack has no colour.
            int color = -1;
            if (!stack.isEmpty() && quad.isTinted()) color = colors().getColor(stack, quad.getTintIndex());
            float r = (color >> 16 & 255) / 255.0F, g = (color >> 8 & 255) / 255.0F, b = (color & 255) / 255.0F;
            consumer.putBulkData(last, quad, r, g, b, light, overlay);
        }
    }
}
