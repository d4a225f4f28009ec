// Stand-in for Minecraft's ItemInHandRenderer: the first-person equip state, the eat transform and
// the hand pass (Forge's RenderHandEvent per hand, then the plain arm or held item when not cancelled).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Quaternionf;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private float mainHandHeight;
    private float oMainHandHeight;
    private ModelPart wideArms;
    private ModelPart slimArms;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The equip tick: the hand drops while the held stack changed and rises back once it is shown. */
    public void tick() {
        oMainHandHeight = mainHandHeight;
        ItemStack held = minecraft.player.getMainHandItem();
        boolean changed = held != mainHandItem && !(ItemStack.isSameItemSameTags(held, mainHandItem)
            && held.getCount() == mainHandItem.getCount());
        if (!changed) mainHandItem = held;
        // The rise aims at 1 here, where Minecraft aims at the cube of the attack strength, so
        // there the hand also sinks after an attack.
        float target = changed ? 0f : 1f;
        mainHandHeight += Math.max(-0.4f, Math.min(0.4f, target - mainHandHeight));
        if (mainHandHeight < 0.1f) mainHandItem = held;
    }

    public ItemStack mainHandItem() { return mainHandItem; }
    public float mainHandHeight(float partialTick) { return oMainHandHeight + (mainHandHeight - oMainHandHeight) * partialTick; }

    /**
     * Both hands, main first: Forge's RenderHandEvent, and unless a listener cancels it the plain
     * arm or held item. Each hand's batch is ended before the next so that its quads can be counted;
     * one line per hand says who drew it and how many quads.
     */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack,
                                     MultiBufferSource.BufferSource buffers, AbstractClientPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            boolean main = hand == InteractionHand.MAIN_HAND;
            // The off hand shows its current stack with no equip motion, unlike Minecraft, which
            // tracks its stack and height as it does the main hand's.
            ItemStack stack = main ? mainHandItem : player.getOffhandItem();
            float swing = hand == player.swingingArm ? player.getAttackAnim(partialTick) : 0f;
            float equip = main ? 1f - mainHandHeight(partialTick) : 0f;
            buffers.endBatch();
            int before = MultiBufferSource.BufferSource.drawnCount();
            boolean cancelled = MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, light,
                    partialTick, swing, stack));
            if (!cancelled) renderArmWithItem(player, partialTick, hand, swing, stack, equip, poseStack, buffers, light);
            buffers.endBatch();
            int quads = MultiBufferSource.BufferSource.drawnCount() - before;
            String name = main ? "main" : "off";
            if (!cancelled) Out.print("hand " + name + " vanilla " + quads);
            else Out.print("hand " + name + (quads > 0 ? " mod " + quads : " hidden"));
        }
    }

    /** The bare main arm, or the held item in the lower corner of its side, with the eat transform while in use. */
    private void renderArmWithItem(AbstractClientPlayer player, float partialTick, InteractionHand hand, float swing,
                                   ItemStack stack, float equip, PoseStack poseStack,
                                   MultiBufferSource buffers, int light) {
        boolean main = hand == InteractionHand.MAIN_HAND;
        HumanoidArm arm = main ? player.getMainArm() : player.getMainArm().getOpposite();
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // A swing pushes the hand forward and back over its course.
        float reach = (float) Math.sin(Math.sqrt(swing) * Math.PI);
        poseStack.pushPose();
        if (stack.isEmpty()) {
            if (main && !player.isInvisible()) renderPlayerArm(player, poseStack, buffers, light, equip, reach, arm);
        } else {
            // Lower corner of the hand's side, sunk while the equip height is down.
            poseStack.translate(side * 0.56, -0.52 - equip * 0.6 + reach * 0.1, -0.72 - reach * 0.3);
            // Only eating and drinking get a use pose here; Minecraft also poses bows, crossbows,
            // tridents and maps.
            UseAnim use = stack.getUseAnimation();
            if (player.isUsingItem() && player.getUsedItemHand() == hand && player.getUseItemRemainingTicks() > 0
                    && (use == UseAnim.EAT || use == UseAnim.DRINK)) {
                applyEatTransform(poseStack, partialTick, arm, stack);
            }
            ModelResourceLocation id = new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()), "inventory");
            minecraft.getItemRenderer().render(stack, side > 0 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, side < 0, poseStack, buffers, light,
                    OverlayTexture.NO_OVERLAY, minecraft.getModelManager().getModel(id));
        }
        poseStack.popPose();
    }

    /** The skin's arm and sleeve, rising from below the view on their side toward its middle. */
    private void renderPlayerArm(AbstractClientPlayer player, PoseStack poseStack, MultiBufferSource buffers,
                                 int light, float equip, float reach, HumanoidArm arm) {
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        boolean slim = "slim".equals(player.getModelName());
        ModelPart root = slim ? slimArms() : wideArms();
        String name = side > 0 ? "right" : "left";
        poseStack.translate(side * 0.57, -0.57 - equip * 0.6 + reach * 0.1, -0.1 - reach * 0.3);
        // The model's arm hangs along +y; turned forward and a little inward it points into the view.
        poseStack.mulPose(new Quaternionf().rotationY(side * 0.25f).rotateX(-1.25f));
        root.getChild(name + "_arm").render(poseStack,
                buffers.getBuffer(RenderType.entitySolid(player.getSkinTextureLocation())), light, OverlayTexture.NO_OVERLAY);
        if (player.isModelPartShown(side > 0 ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE)) {
            root.getChild(name + "_sleeve").render(poseStack,
                    buffers.getBuffer(RenderType.entityTranslucent(player.getSkinTextureLocation())), light,
                    OverlayTexture.NO_OVERLAY);
        }
    }

    private ModelPart wideArms() {
        if (wideArms == null) wideArms = arms(false);
        return wideArms;
    }

    private ModelPart slimArms() {
        if (slimArms == null) slimArms = arms(true);
        return slimArms;
    }

    /** The player model's arms, each at the origin so that the pass alone places it. */
    private static ModelPart arms(boolean slim) {
        ModelPart root = LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64).bakeRoot();
        for (String name : new String[] {"right_arm", "left_arm", "right_sleeve", "left_sleeve"}) {
            root.getChild(name).loadPose(PartPose.ZERO);
        }
        return root;
    }

    /** Bobs the item towards the mouth while it is eaten or drunk. */
    private void applyEatTransform(PoseStack poseStack, float partialTick, HumanoidArm arm, ItemStack stack) {
        Out.print("eat transform " + (arm == HumanoidArm.RIGHT ? "right" : "left"));
        float left = minecraft.player.getUseItemRemainingTicks() - partialTick + 1f;
        float progress = left / stack.getUseDuration();
        if (progress < 0.8f) poseStack.translate(0f, Math.abs(Math.cos(left / 4f * Math.PI) * 0.1f), 0f);
        float lift = 1f - (float) Math.pow(progress, 27);
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(lift * 0.6f * side, lift * -0.5f, 0f);
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(side * lift * 90f)));
        poseStack.mulPose(new Quaternionf().rotationX((float) Math.toRadians(lift * 10f)));
        poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(side * lift * 30f)));
    }
}
