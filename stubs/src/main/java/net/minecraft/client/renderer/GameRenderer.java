// Stand-in for Minecraft's GameRenderer: the camera and the first-person hand pass.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import org.joml.Quaternionf;

public class GameRenderer {
    public final ItemInHandRenderer itemInHandRenderer;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public Camera getMainCamera() { return mainCamera; }

    /** The hand pass: view bobbing first when it is on. */
    public void renderItemInHand(PoseStack poseStack, Camera camera, float partialTick) {
        poseStack.pushPose();
        if (minecraft.options.bobView) bobView(poseStack, partialTick);
        poseStack.popPose();
    }

    /** Sways the view with the distance walked. */
    private void bobView(PoseStack poseStack, float partialTick) {
        float walked = minecraft.player.walkDist * (float) Math.PI;
        float amount = minecraft.player.onGround() && minecraft.player.getDeltaMovement().horizontalDistance() > 0 ? 0.1f : 0f;
        poseStack.translate(Math.sin(walked) * amount * 0.5f, -Math.abs(Math.cos(walked) * amount), 0f);
        poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(Math.sin(walked) * amount * 3f)));
    }
}
