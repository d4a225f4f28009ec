// Stand-in for Punchy's client event handlers: it draws the first-person hands through its arm
// renderer and asks its camera animation each frame.
package punchy.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import punchy.client.render.CameraAnimationState;
import punchy.client.render.PunchyArmRenderer;
import punchy.config.PunchyConfig;

@Mod.EventBusSubscriber(modid = "punchy", value = Dist.CLIENT)
public final class PunchyClient {
    private PunchyClient() {
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (Minecraft.getInstance().player == null) return;
        Out.print("punchy camera " + (CameraAnimationState.isActive() ? "active" : "inactive"));
    }

    /** Punchy replaces the vanilla hand, unless switched off or told to leave that hand alone. */
    @SubscribeEvent
    public static void hand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        InteractionHand hand = event.getHand();
        if (player == null || !mc.options.getCameraType().isFirstPerson() || !PunchyConfig.isModEnabled()
                || PunchyConfig.isHandBlacklisted(player, hand)) return;
        // The off hand shows only with something in it.
        if (hand == InteractionHand.OFF_HAND && event.getItemStack().isEmpty()) return;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        boolean slim = "slim".equals(player.getModelName());
        PlayerModel<?> model = new PlayerModel<>(LayerDefinition.create(
                PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64).bakeRoot(), slim);
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Punchy's resting arm: low at the side, reaching forward into view.
        pose.translate(side * 0.55, -0.75, -0.9);
        pose.mulPose(new Quaternionf().rotationX((float) Math.toRadians(-80)));
        PunchyArmRenderer.renderArm(model, player, arm, pose, event.getMultiBufferSource(), event.getPackedLight(),
                player.getSkinTextureLocation(), slim, 1f);
        var part = arm == HumanoidArm.LEFT ? model.leftArm : model.rightArm;
        PunchyArmRenderer.renderItemInHand(mc.gameRenderer.itemInHandRenderer, model, player, arm, pose,
                event.getMultiBufferSource(), event.getPackedLight(), new Matrix4f(), part, part, part, 1f);
        pose.popPose();
        event.setCanceled(true);
        Out.print("punchy hand " + (hand == InteractionHand.MAIN_HAND ? "main " : "off ")
                + BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem()));
    }
}
