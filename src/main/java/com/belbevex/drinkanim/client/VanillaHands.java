/*
 * Lazily bakes the vanilla 64x64 player mesh, once for wide and once for slim arms, and hands out
 * its arm or sleeve part for a side. toPalmSpace applies the mirror and offset that place a pose
 * in the palm.
 */
package com.belbevex.drinkanim.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * Vanilla player arm and sleeve model parts, baked once per model type.
 */
final class VanillaHands {
    private static ModelPart wide, slim;

    static void toPalmSpace(PoseStack pose, boolean slim, int side) {
        // Flips X and Z, then shifts half a pixel (slim) or one pixel sideways and 10 pixels down;
        // e.g. slim, side +1 gives x = 0.5/16 = 0.03125.
        pose.scale(-1, 1, -1);
        pose.translate(side * (slim ? 0.5 : 1.0) / 16.0, -10.0 / 16.0, 0);
    }

    static ModelPart part(boolean slimModel, int side, boolean sleeve) {
        if (slimModel && slim == null) slim = make(true);
        if (!slimModel && wide == null) wide = make(false);
        // Any positive side picks the right part, otherwise the left.
        return (slimModel ? slim : wide).getChild((side > 0 ? "right" : "left")
                + (sleeve ? "_sleeve" : "_arm"));
    }

    private static ModelPart make(boolean slim) {
        var root = LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim),
                64, 64).bakeRoot();
        for (var name : new String[] {"right_arm", "left_arm", "right_sleeve", "left_sleeve"}) {
            // Zeroing the poses makes each part draw at the origin of the supplied pose instead of
            // its body offset.
            root.getChild(name).loadPose(PartPose.ZERO);
        }
        return root;
    }
}
