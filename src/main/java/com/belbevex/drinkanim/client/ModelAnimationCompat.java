package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

/** Bridge for model mods that draw the first-person player arm. */
public final class ModelAnimationCompat {
    /**
     * A counter rather than a flag, so a nested renderModelArm call cannot clear armPass() while
     * an outer pass is still drawing.
     */
    private static int armPassDepth;

    /** Whether this mod is currently responsible for the first-person hand pose. */
    public static boolean ownsFirstPerson() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.options != null && mc.options.getCameraType().isFirstPerson()
                && DrinkConfig.ENABLED.get() && !DrinkController.vanillaUseActive()
                && (UprightBaguetteRenderer.active() || VanillaHandoff.active()
                || DrinkController.renderable()
                || (!PunchyHandoff.available()
                && DrinkController.supports(DrinkController.renderStack(mc.player.getMainHandItem()))));
    }

    /** Whether Yes Steve Model is currently drawing this mod's own first-person arm. */
    public static boolean armPass() {
        return armPassDepth > 0;
    }

    /**
     * Moves to palm space and posts a {@link RenderArmEvent} so Yes Steve Model can draw its arm,
     * with every buffer wrapped in a {@link HandClipper}. Returns whether the event was cancelled.
     */
    static boolean renderModelArm(PoseStack pose, MultiBufferSource buffers, int light,
                                  int side, boolean slim, HandClipper.Mask mask) {
        // Without Yes Steve Model no event is posted, and the caller is told the arm was not taken
        // over.
        if (!ModList.get().isLoaded("yes_steve_model")) {
            return false;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        pose.pushPose();
        armPassDepth++;
        try {
            VanillaHands.toPalmSpace(pose, slim, side);
            // Offsets are in sixteenths of a block. For example, a right arm (side 1) moves 5/16
            // across and 2/16 down, or 2.5/16 down for a slim arm.
            pose.translate(side * 5.0 / 16.0, -(slim ? 2.5 : 2.0) / 16.0, 0.0);
            // Every buffer a listener asks for is wrapped, so whatever it draws passes through the
            // mask.
            MultiBufferSource clipped = type ->
                    new HandClipper(buffers.getBuffer(type), mask);
            return MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, clipped, light, player,
                    side > 0 ? HumanoidArm.RIGHT : HumanoidArm.LEFT));
        } finally {
            // Runs even if a listener throws, so the depth count and the pose change stay
            // balanced.
            armPassDepth--;
            pose.popPose();
        }
    }

    private ModelAnimationCompat() {
    }
}
