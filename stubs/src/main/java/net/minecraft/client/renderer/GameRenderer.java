// Stand-in for Minecraft's GameRenderer: the camera and the first-person hand pass.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import org.joml.Quaternionf;

public class GameRenderer {
    /** Outside mods that run the hands themselves (Iris: once per shader pass, into its own buffers). */
    public static final List<Consumer<Consumer<MultiBufferSource.BufferSource>>> HAND_PASSES = new ArrayList<>();
    public final ItemInHandRenderer itemInHandRenderer;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** The frame's shared buffers; every batch ended on them counts as drawn. */
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(new BufferBuilder(256));

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public Camera getMainCamera() { return mainCamera; }

    /** The hand pass: view bobbing first when it is on, then both hands, in first person only. */
    public void renderItemInHand(PoseStack poseStack, Camera camera, float partialTick) {
        poseStack.pushPose();
        if (minecraft.options.bobView) bobView(poseStack, partialTick);
        if (minecraft.options.getCameraType().isFirstPerson() && !minecraft.player.isSpectator()) {
            // Full light: the host has no world to light the hands from.
            Consumer<MultiBufferSource.BufferSource> hands = buffers ->
                    itemInHandRenderer.renderHandsWithItems(partialTick, poseStack, buffers, minecraft.player, 0xF000F0);
            if (HAND_PASSES.isEmpty()) hands.accept(bufferSource);
            else HAND_PASSES.forEach(pass -> pass.accept(hands));
        }
        poseStack.popPose();
    }

    /** Sways the view with the distance walked. */
    private void bobView(PoseStack poseStack, float partialTick) {
        // Uses no partial-tick walk distance and a fixed 0.1 bob, where Minecraft interpolates
        // both between ticks; Minecraft also tilts the view about x, which this stub skips.
        float walked = minecraft.player.walkDist * (float) Math.PI;
        float amount = minecraft.player.onGround() && minecraft.player.getDeltaMovement().horizontalDistance() > 0 ? 0.1f : 0f;
        // Adding 0 turns a negative zero into zero, so a still view prints as 0.00.
        double x = Math.sin(walked) * amount * 0.5f, y = -Math.abs(Math.cos(walked) * amount) + 0.0;
        double roll = Math.sin(walked) * amount * 3f;
        Out.print("bob", x, y, roll);
        poseStack.translate(x, y, 0f);
        poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(roll)));
    }
}
