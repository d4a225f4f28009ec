/*
 * Hooks three static methods of the targeted arm renderer. When it renders an arm, the hook
 * rebuilds that arm's transform on a pushed pose layer using the slim-arm shift, the mesh offsets
 * and the model part transform. It then hands the resulting matrix, skin and arm side to
 * UprightBaguetteRenderer.captureArm. Around each item-in-hand render it calls captureItemPass
 * with true at the head and false at the return, so UprightBaguetteRenderer can tell which hand's
 * item pass is running. The pose stack is popped before the original arm render continues, so the
 * capture leaves that render's transforms unchanged.
 */
package com.belbevex.drinkanim.mixin;

import com.belbevex.drinkanim.client.UprightBaguetteRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the arm pose Punchy renders, including its slim-arm and mesh offsets, for the
 * upright baguette renderer, and marks Punchy's item passes per hand.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
public abstract class PunchyBaguettePoseMixin {
    /**
     * Shadow of the target's private static offset routine; once the mixin is applied, calls
     * resolve to the target's own method, so this AssertionError body is not run.
     */
    @Shadow(remap = false)
    private static void applyArmMeshOffsets(final PoseStack pose, final boolean left) {
        throw new AssertionError();
    }

    @Inject(method = "renderArm", at = @At("HEAD"), require = 0, remap = false)
    private static void livelyBites$captureArm(final PlayerModel<?> model,
                                               final AbstractClientPlayer player,
                                               final HumanoidArm arm,
                                               final PoseStack pose,
                                               final MultiBufferSource source,
                                               final int light,
                                               final ResourceLocation skin,
                                               final boolean slim,
                                               final float ageScale,
                                               final CallbackInfo callback) {
        // While UprightBaguetteRenderer reports itself active the capture is skipped, so arm
        // renders made during that time do not replace the captured pose.
        if (UprightBaguetteRenderer.active()) return;
        // The push and its matching pop keep every transform below off the stack the original
        // method goes on to use.
        pose.pushPose();
        boolean left = arm == HumanoidArm.LEFT;
        // Slim arms get a half-pixel x shift: 0.5 / 16 = 0.03125, positive for the left arm and
        // negative (-0.03125) for the right.
        if (slim) pose.translate((left ? 1 : -1) * 0.5 / 16.0, 0.0, 0.0);
        // Order matters because pose transforms compose: slim shift, then mesh offsets, then the
        // model part's translate and rotate. Reordering them changes the captured matrix.
        applyArmMeshOffsets(pose, left);
        (left ? model.leftArm : model.rightArm).translateAndRotate(pose);
        // The top matrix is read while the pushed layer is still in place, after all three
        // transforms.
        UprightBaguetteRenderer.captureArm(pose.last().pose(), skin, arm);
        pose.popPose();
    }

    @Inject(method = "renderItemInHand", at = @At("HEAD"), require = 0, remap = false)
    private static void livelyBites$itemStart(final ItemInHandRenderer renderer,
                                              final PlayerModel<?> model,
                                              final LocalPlayer player,
                                              final HumanoidArm arm,
                                              final PoseStack pose,
                                              final MultiBufferSource source,
                                              final int light,
                                              final Matrix4f projection,
                                              final ModelPart armAnimation,
                                              final ModelPart transform,
                                              final ModelPart position,
                                              final float ageScale,
                                              final CallbackInfo callback) {
        // Marks the start of this arm's item pass; the false call at the return closes it.
        UprightBaguetteRenderer.captureItemPass(true, arm);
    }

    @Inject(method = "renderItemInHand", at = @At("RETURN"), require = 0, remap = false)
    private static void livelyBites$itemEnd(final ItemInHandRenderer renderer,
                                            final PlayerModel<?> model,
                                            final LocalPlayer player,
                                            final HumanoidArm arm,
                                            final PoseStack pose,
                                            final MultiBufferSource source,
                                            final int light,
                                            final Matrix4f projection,
                                            final ModelPart armAnimation,
                                            final ModelPart transform,
                                            final ModelPart position,
                                            final float ageScale,
                                            final CallbackInfo callback) {
        // Not reached if the item render throws, in which case the pass stays marked as started.
        UprightBaguetteRenderer.captureItemPass(false, arm);
    }
}
