/*
 * Draws a bottle's neck model only up to a height that rises with the reveal progress, and draws
 * the cap model only above a clip height from BottleClosures. Both paths fetch the model's quads
 * for each face direction and then the quads with no direction, reseeding one fixed-seed random
 * before every getQuads call. Each quad is passed to draw, which decodes its four vertices, clips
 * the polygon against a horizontal plane and fan-triangulates what is left. vertex then writes
 * each resulting point to the buffer.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.BottleClosures;
import com.belbevex.drinkanim.math.DrinkCatalog;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the bottle neck model, clipped at a height that follows the reveal progress, and the cap
 * model, clipped from below.
 */
final class NeckRenderer {
    /** One model vertex: model-space position plus its UV. */
    private record Point(float x, float y, float z, float u, float v) {
        /**
         * Linear interpolation of both position and UV: t = 0 gives this point and t = 1 gives b,
         * so a point cut on an edge keeps its texture aligned.
         */
        Point lerp(Point b, float t) {
            return new Point(x + (b.x - x) * t, y + (b.y - y) * t, z + (b.z - z) * t,
                    u + (b.u - u) * t, v + (b.v - v) * t);
        }
    }

    static void render(PoseStack pose, MultiBufferSource buffers, int light, ItemStack stack,
                       double reveal) {
        // The overload without a profile always uses the ORANGE catalog profile.
        render(pose, buffers, light, stack, reveal, DrinkCatalog.ORANGE);
    }

    static void render(PoseStack pose, MultiBufferSource buffers, int light, ItemStack stack,
                       double reveal, DrinkProfile profile) {
        // At zero or negative reveal nothing is drawn. At 1 or more the whole model goes through
        // the item renderer unclipped, which skips the per-quad clipping.
        if (reveal <= 0.0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getModelManager().getModel(BottleRenderer.model(profile.neckModel()));
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        if (reveal >= 1.0) {
            mc.getItemRenderer().renderModelLists(model, stack, light, OverlayTexture.NO_OVERLAY,
                    pose, buffer);
            return;
        }
        // The cut sits reveal of the way from neckMin to neckMax: neckMin 4, neckMax 12 and reveal
        // 0.25 give top = 6. Passing below = true keeps the geometry at or under that height.
        float top = (float) (profile.neckMin()
                + reveal * (profile.neckMax() - profile.neckMin()));
        RandomSource random = RandomSource.create(42L);
        for (Direction direction : Direction.values()) {
            // Reseeding before each query gives every getQuads call the same random sequence, so
            // random model variants are picked the same way on every frame.
            random.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, direction, random)) {
                draw(quad, top, true, pose, buffer, light);
            }
        }
        random.setSeed(42L);
        for (BakedQuad quad : model.getQuads(null, null, random)) {
            draw(quad, top, true, pose, buffer, light);
        }
    }

    /** Draws the cap model, keeping only the part above the clip height for the given lift. */
    static void cork(PoseStack pose, MultiBufferSource buffers, int light, DrinkProfile profile,
                     double lift) {
        BakedModel model = Minecraft.getInstance().getModelManager()
                .getModel(BottleRenderer.model(profile.capModel()));
        VertexConsumer buffer =
                buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        // Passing below = false keeps only the geometry at or above this height.
        float bottom = BottleClosures.corkClipBottom(profile, lift);
        RandomSource random = RandomSource.create(42L);
        for (Direction direction : Direction.values()) {
            random.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, direction, random)) {
                draw(quad, bottom, false, pose, buffer, light);
            }
        }
        random.setSeed(42L);
        for (BakedQuad quad : model.getQuads(null, null, random)) {
            draw(quad, bottom, false, pose, buffer, light);
        }
    }

    private static void draw(BakedQuad quad, float clipY, boolean below, PoseStack pose,
                             VertexConsumer buffer, int light) {
        int[] data = quad.getVertices();
        // stride is the number of ints per vertex, and the quad is taken to have four vertices. x,
        // y and z are read at offsets 0 to 2 and u, v at offsets 4 and 5. Offset 3, which holds
        // the packed colour in the block vertex format, is skipped.
        int stride = data.length / 4;
        List<Point> points = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            int p = i * stride;
            points.add(new Point(Float.intBitsToFloat(data[p]), Float.intBitsToFloat(data[p + 1]),
                    Float.intBitsToFloat(data[p + 2]),
                    Float.intBitsToFloat(data[p + 4]),
                    Float.intBitsToFloat(data[p + 5])));
        }
        // Sutherland-Hodgman clip against a horizontal plane in model space.
        List<Point> clipped = new ArrayList<>(5);
        // Starting with a as the last vertex makes the first edge the closing edge from vertex 3
        // to vertex 0.
        Point a = points.get(3);
        for (Point b : points) {
            boolean insideA = below ? a.y <= clipY : a.y >= clipY;
            boolean insideB = below ? b.y <= clipY : b.y >= clipY;
            if (insideA != insideB) {
                // t is the fraction along the edge where y meets clipY: a.y = 2, b.y = 10 and
                // clipY = 6 give t = 0.5. The two points differ in insideness only when their y
                // values differ, so the divisor is never zero here.
                clipped.add(a.lerp(b, (clipY - a.y) / (b.y - a.y)));
            }
            if (insideB) {
                clipped.add(b);
            }
            a = b;
        }
        // Fewer than three points means the quad lies wholly on the discarded side. A quad cut by
        // one plane yields at most five points.
        if (clipped.size() < 3) {
            return;
        }
        Direction normal = quad.getDirection();
        // Fan-triangulate the clipped polygon; each triangle is emitted as a quad with a repeated last vertex.
        for (int i = 1; i < clipped.size() - 1; i++) {
            // A polygon with n points yields n - 2 triangles. Each triangle is sent as four
            // vertices with the last one repeated, because the buffer takes quads. A clipped
            // pentagon therefore becomes three quads.
            vertex(clipped.get(0), normal, pose, buffer, light);
            vertex(clipped.get(i), normal, pose, buffer, light);
            vertex(clipped.get(i + 1), normal, pose, buffer, light);
            vertex(clipped.get(i + 1), normal, pose, buffer, light);
        }
    }

    private static void vertex(Point p, Direction normal, PoseStack pose, VertexConsumer buffer,
                               int light) {
        // Every vertex is opaque white with no overlay. The normal is the quad's face direction
        // transformed by the pose's normal matrix, not a per-vertex normal.
        buffer.vertex(pose.last().pose(), p.x, p.y, p.z).color(255, 255, 255, 255)
                .uv(p.u, p.v).overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
                .normal(pose.last().normal(), normal.getStepX(), normal.getStepY(),
                        normal.getStepZ()).endVertex();
    }
}
