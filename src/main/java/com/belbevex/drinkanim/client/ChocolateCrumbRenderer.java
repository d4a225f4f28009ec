/*
 * Samples the crumb list for the current drink profile, action and time, then draws each crumb as
 * a six-faced cube. The cubes go into the block atlas's cutout layer and are textured from a small
 * cell of one sprite. Each crumb gets its own pushed pose with a translation and a spin-based
 * rotation, so the faces are built around the origin and the pose is popped afterward.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.BottleMotion;
import com.belbevex.drinkanim.math.ChocolateCrumbs;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/** Draws chocolate crumbs as small textured cubes. */
final class ChocolateCrumbRenderer {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.parse("belbevex_drink_anim:papercraft/diplomatico_coffee_0");
    // Per face: normal x, y, z, then the axis indices for the two in-plane coordinates and the normal.
    private static final int[][] FACES = {
        {0,0,1, 0,1, 2}, {0,0,-1, 0,1, 2},
        {1,0,0, 2,1, 0}, {-1,0,0, 2,1, 0},
        {0,1,0, 0,2, 1}, {0,-1,0, 0,2, 1},
    };

    static void draw(PoseStack pose, MultiBufferSource buffers, int light, DrinkProfile p,
                     BottleMotion.Action action, double t, int duration, int side, boolean slim, int variant) {
        List<ChocolateCrumbs.Crumb> crumbs = ChocolateCrumbs.sample(p, action, t, duration, side, slim, variant);
        // Returning early skips the atlas lookup and buffer fetch on frames that have no crumbs.
        if (crumbs.isEmpty()) return;
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
            .apply(TEXTURE);
        VertexConsumer layer = buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        for (var c : crumbs) {
            pose.pushPose();
            pose.translate(c.position().x, c.position().y, c.position().z);
            // A single spin angle drives all three axes at ratios of 1, 0.7 and 0.3.
            pose.mulPose(new Quaternionf().rotateXYZ(c.spin(), c.spin() * .7f, c.spin() * .3f));
            float h = c.size() / 2;
            // Each crumb index picks one of four texture cells.
            float u = 4.6f + (c.index() % 4) * .6f, v = 6.55f;
            // For each face, s and q walk the corners (-1,-1), (1,-1), (1,1), (-1,1) and place the
            // two in-plane axes at ±h. The normal axis sits at h times the normal's sign, so the
            // face {-1,0,0, 2,1, 0} puts x at -h.
            for (var face : FACES) for (int vertex = 0; vertex < 4; vertex++) {
                int s = vertex == 0 || vertex == 3 ? -1 : 1, q = vertex < 2 ? -1 : 1;
                float[] xyz = new float[3];
                xyz[face[3]] = s * h; xyz[face[4]] = q * h; xyz[face[5]] = h * (face[0] + face[1] + face[2]);
                // UV offsets span 0.44 by 0.4 sprite units from the cell corner; getU and getV map
                // them into the sprite's region of the atlas.
                layer.vertex(pose.last().pose(), xyz[0], xyz[1], xyz[2])
                    .color(255, 255, 255, 255)
                    .uv(sprite.getU(u + (s + 1) * .22f), sprite.getV(v + (q + 1) * .2f))
                    .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
                    .normal(pose.last().normal(), face[0], face[1], face[2]).endVertex();
            }
            pose.popPose();
        }
    }
    private ChocolateCrumbRenderer() {}
}
