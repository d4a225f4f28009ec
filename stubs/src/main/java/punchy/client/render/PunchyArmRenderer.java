// Stand-in for Punchy's PunchyArmRenderer: draws a first-person arm and the item in its hand.
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public final class PunchyArmRenderer {
    private PunchyArmRenderer() {
    }

    /** Punchy's own nudge of the arm mesh: a quarter pixel outwards. */
    private static void applyArmMeshOffsets(PoseStack pose, boolean left) {
        pose.translate((left ? 0.25 : -0.25) / 16.0, 0.0, 0.0);
    }

    /** The slim shift, the mesh offsets, then the arm part about its pivot. */
    public static void renderArm(PlayerModel<?> model, AbstractClientPlayer player, HumanoidArm arm, PoseStack pose,
                                 MultiBufferSource source, int light, ResourceLocation skin, boolean slim, float ageScale) {
        boolean left = arm == HumanoidArm.LEFT;
        pose.pushPose();
        if (slim) pose.translate((left ? 1 : -1) * 0.5 / 16.0, 0.0, 0.0);
        applyArmMeshOffsets(pose, left);
        (left ? model.leftArm : model.rightArm).render(pose, source.getBuffer(RenderType.entitySolid(skin)),
                light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }

    /** The held stack through the item renderer, in the first-person hand context, at the end of the arm. */
    public static void renderItemInHand(ItemInHandRenderer renderer, PlayerModel<?> model, LocalPlayer player,
                                        HumanoidArm arm, PoseStack pose, MultiBufferSource source, int light,
                                        Matrix4f projection, ModelPart armAnimation, ModelPart transform,
                                        ModelPart position, float ageScale) {
        ItemStack stack = arm == player.getMainArm() ? player.getMainHandItem() : player.getOffhandItem();
        if (stack.isEmpty()) return;
        boolean left = arm == HumanoidArm.LEFT;
        Minecraft mc = Minecraft.getInstance();
        pose.pushPose();
        position.translateAndRotate(pose);
        // From the shoulder pivot down to the palm (model y points down).
        pose.translate(0.0, 10.0 / 16.0, 0.0);
        mc.getItemRenderer().render(stack, left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                        : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, left, pose, source, light, OverlayTexture.NO_OVERLAY,
                mc.getModelManager().getModel(new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()), "inventory")));
        pose.popPose();
    }
}
