/*
 * Wraps the baked inventory model of belbevex:baguettes. The four hand contexts render with a
 * separately loaded held model and its transforms, while head, GUI, ground and fixed keep the
 * original model. Forge's mod bus calls register first so the extra model gets loaded, then bake
 * swaps the wrapper into the model map once both models exist. At render time, applyTransform
 * passes the hand pose to UprightBaguetteRenderer after the held model has applied its transform.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkAnimations;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Replaces the baguette's hand-held transforms while keeping its other display transforms. */
@Mod.EventBusSubscriber(modid = DrinkAnimations.ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BaguetteItemModel extends BakedModelWrapper<BakedModel> {
    private static final ResourceLocation HELD =
        ResourceLocation.fromNamespaceAndPath(DrinkAnimations.ID, "animation/baguette/weapon");
    private final BakedModel held;
    private final ItemTransforms transforms;

    private BaguetteItemModel(BakedModel original, BakedModel held) {
        super(original);
        this.held = held;
        ItemTransforms h = held.getTransforms(), o = original.getTransforms();
        // ItemTransforms takes eight transforms in a fixed slot order: the four hand slots come
        // from the held model and the remaining four from the original.
        transforms = new ItemTransforms(h.thirdPersonLeftHand, h.thirdPersonRightHand, h.firstPersonLeftHand, h.firstPersonRightHand,
            o.head, o.gui, o.ground, o.fixed);
    }

    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) { event.register(HELD); }

    @SubscribeEvent
    public static void bake(ModelEvent.ModifyBakingResult event) {
        ModelResourceLocation key = new ModelResourceLocation(
            ResourceLocation.fromNamespaceAndPath("belbevex", "baguettes"), "inventory");
        BakedModel original = event.getModels().get(key);
        BakedModel held = event.getModels().get(HELD);
        // If either model is missing from the baking result, the map is left unchanged and the
        // item keeps its normal model.
        if (original != null && held != null) event.getModels().put(key, new BaguetteItemModel(original, held));
    }

    @Override
    public ItemTransforms getTransforms() { return transforms; }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean left) {
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
                BakedModel result = held.applyTransform(context, pose, left);
                // The capture happens after held.applyTransform, so the captured pose already
                // includes the hand transform.
                UprightBaguetteRenderer.captureItem(pose);
                yield result;
            }
            // originalModel is the wrapped model that BakedModelWrapper stores from the
            // constructor.
            default -> originalModel.applyTransform(context, pose, left);
        };
    }
}
