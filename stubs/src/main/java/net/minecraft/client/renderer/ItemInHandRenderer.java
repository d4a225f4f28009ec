// Stand-in for Minecraft's ItemInHandRenderer: the first-person equip state and the eat transform.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private float mainHandHeight;
    private float oMainHandHeight;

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
        float target = changed ? 0f : 1f;
        mainHandHeight += Math.max(-0.4f, Math.min(0.4f, target - mainHandHeight));
        if (mainHandHeight < 0.1f) mainHandItem = held;
    }

    public ItemStack mainHandItem() { return mainHandItem; }
    public float mainHandHeight(float partialTick) { return oMainHandHeight + (mainHandHeight - oMainHandHeight) * partialTick; }

    /** Bobs the item towards the mouth while it is eaten or drunk. */
    private void applyEatTransform(PoseStack poseStack, float partialTick, HumanoidArm arm, ItemStack stack) {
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
