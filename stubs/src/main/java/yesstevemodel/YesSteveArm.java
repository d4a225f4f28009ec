// Stand-in for Yes Steve Model's first-person arm: on Forge's RenderArmEvent it draws its own model
// arm into the given buffers and cancels the event, so the vanilla arm is skipped.
package yesstevemodel;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "yes_steve_model", value = Dist.CLIENT)
public final class YesSteveArm {
    private static final RenderType ARM = RenderType.entityCutoutNoCull(
            ResourceLocation.fromNamespaceAndPath("yes_steve_model", "textures/arm.png"));

    private YesSteveArm() {
    }

    /** A 4 x 12 x 4 pixel box where the player model's arm hangs from its shoulder, drawn as six quads. */
    @SubscribeEvent
    public static void arm(RenderArmEvent event) {
        PoseStack.Pose pose = event.getPoseStack().last();
        VertexConsumer buffer = event.getMultiBufferSource().getBuffer(ARM);
        // Model units (sixteenths, y down), the shoulder 5 across from the body's middle.
        float x = event.getArm() == HumanoidArm.RIGHT ? -8 : 4;
        float[] lo = {x / 16f, 0, -2 / 16f};
        float[] hi = {(x + 4) / 16f, 12 / 16f, 2 / 16f};
        for (int axis = 0; axis < 3; axis++) {
            for (int side = 0; side < 2; side++) face(pose.pose(), buffer, event.getPackedLight(), lo, hi, axis, side);
        }
        Out.print("yes_steve_model arm " + event.getArm());
        event.setCanceled(true);
    }

    /** One face of the box: the fixed axis at its low or high side, the other two axes spanning it. */
    private static void face(Matrix4f pose, VertexConsumer buffer, int light, float[] lo, float[] hi, int axis, int side) {
        int a = (axis + 1) % 3;
        int b = (axis + 2) % 3;
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        float n = side == 0 ? -1 : 1;
        for (float[] corner : corners) {
            float[] p = new float[3];
            p[axis] = side == 0 ? lo[axis] : hi[axis];
            p[a] = corner[0] == 0 ? lo[a] : hi[a];
            p[b] = corner[1] == 0 ? lo[b] : hi[b];
            buffer.vertex(pose, p[0], p[1], p[2]).color(255, 255, 255, 255).uv(corner[0], corner[1])
                    .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light).normal(axis == 0 ? n : 0, axis == 1 ? n : 0, axis == 2 ? n : 0);
            buffer.endVertex();
        }
    }
}
