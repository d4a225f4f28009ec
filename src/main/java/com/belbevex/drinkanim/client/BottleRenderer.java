/*
 * Takes over the client's first-person main-hand render for supported drink and food items, at the
 * highest event priority. It first gives way to several other hand renderers, then samples a pose
 * from the controller and layers food, running, swing, eating, breathing and serving-sway
 * adjustments onto a solved rig. Hands are drawn clipped against the bottle, followed by the cap
 * or prop, body, liquid, decorations, can flap and neck, each under its own pushed PoseStack
 * entry. Static decoration and jam state persists across frames and is reset when the profile
 * object changes. Liquid goes to the supplied buffer source or to a private translucent buffer,
 * which is flushed at the end of the frame.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.math.BeerFoam;
import com.belbevex.drinkanim.math.BottleClosures;
import com.belbevex.drinkanim.math.BottleFraming;
import com.belbevex.drinkanim.math.BottleMotion;
import com.belbevex.drinkanim.math.BottleRig;
import com.belbevex.drinkanim.math.BreathingMotion;
import com.belbevex.drinkanim.math.CoconutAnimations;
import com.belbevex.drinkanim.math.ContainerLiquid;
import com.belbevex.drinkanim.math.DecorationMotion;
import com.belbevex.drinkanim.math.DrinkCatalog;
import com.belbevex.drinkanim.math.DrinkMotion;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.belbevex.drinkanim.math.EatingMotion;
import com.belbevex.drinkanim.math.JamAnimations;
import com.belbevex.drinkanim.math.JamLiquid;
import com.belbevex.drinkanim.math.LiquidMesh;
import com.belbevex.drinkanim.math.LiquidSurface;
import com.belbevex.drinkanim.math.LiquidUV;
import com.belbevex.drinkanim.math.PlacementMotion;
import com.belbevex.drinkanim.math.ServingAnimations;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;

/** Renders the first-person drink and food animations, including hands, closures, decorations and liquid. */
@Mod.EventBusSubscriber(modid = "belbevex_drink_anim", value = Dist.CLIENT)
public final class BottleRenderer {

    /**
     * Jam surface state kept across frames; reset together with the decoration states whenever the
     * profile changes, and sampled each frame for jam profiles.
     */
    private static final JamLiquid.State JAM_LIQUID = new JamLiquid.State();

    private static MultiBufferSource liquidBuffers(MultiBufferSource supplied) {
        // Iris batched entity rendering sources are used directly; any other
        // source gets the separate translucent buffer.
        String type = supplied.getClass().getName();
        // Only the class name string is compared, so no type from those packages is referenced
        // here; the caller later compares the result with TRANSLUCENT by identity to decide
        // whether to flush.
        return type.startsWith("net.irisshaders.batchedentityrendering.")
                || type.startsWith("net.coderbot.batchedentityrendering.")
                ? supplied : TRANSLUCENT;
    }

    /**
     * Turns a texture path into an atlas sprite id. For example,
     * "belbevex_drink_anim:textures/orange_wine.png" becomes
     * "belbevex_drink_anim:orange_wine".
     */
    private static TextureAtlasSprite liquidSprite(String texture) {
        // Looks up the sprite in the block atlas; vertex() calls this once for every emitted
        // vertex.
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(ResourceLocation.parse(texture.replace(":textures/", ":")
                        .replace(".png", "")));
    }

    /**
     * Every model lookup in this renderer goes through this id builder, so all models live in the
     * mod's own namespace.
     */
    public static ResourceLocation model(String path) {
        return ResourceLocation.fromNamespaceAndPath("belbevex_drink_anim", path);
    }

    public static final ResourceLocation MODEL = model("animation/orange_bottle");
    public static final ResourceLocation CORK = model("animation/orange_cork");
    public static final ResourceLocation NECK = model("animation/orange_open_neck");
    /**
     * vertex() passes this through liquidSprite, which strips it to
     * "belbevex_drink_anim:orange_wine".
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("belbevex_drink_anim", "textures/orange_wine.png");
    /**
     * Body decorations, advanced with the bottle transform and the slosh values; CAP_DECORATIONS
     * is advanced with the cork transform and zero slosh instead.
     */
    private static final DecorationMotion.State DECORATIONS = new DecorationMotion.State();
    private static final DecorationMotion.State CAP_DECORATIONS = new DecorationMotion.State();
    /**
     * The profile seen on the previous frame, compared by reference to detect a profile change.
     */
    private static DrinkProfile decorationProfile;
    /**
     * Translucent, culled layer on the block atlas, matching the atlas that liquidSprite reads
     * from.
     */
    private static final net.minecraft.client.renderer.RenderType LIQUID_LAYER = net.minecraft
            .client.renderer.RenderType
            .entityTranslucentCull(net.minecraft.client.renderer.texture.TextureAtlas.LOCATION_BLOCKS);
    /**
     * Private immediate source with a 65536-byte builder; it is used whenever liquidBuffers does
     * not return the supplied source, and it is flushed at the end of hand().
     */
    private static final net.minecraft.client.renderer.MultiBufferSource.BufferSource TRANSLUCENT =
            net.minecraft.client.renderer.MultiBufferSource
                    .immediate(new BufferBuilder(65536));
    /**
     * Alpha out of 255 for the orange liquid, roughly 72% opaque.
     */
    private static final int LIQUID_ALPHA = 184;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // These returns happen before cancelling, so the event continues to other handlers and
        // vanilla hand rendering.
        if (mc.player == null || !DrinkConfig.ENABLED.get()
                || !mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        // Each handoff check below also returns without cancelling; their order decides which
        // renderer wins when several are active.
        if (UprightBaguetteRenderer.render(event)) {
            return;
        }
        if (VanillaHandoff.active()) {
            return;
        }
        if (PunchyHandoff.pendingCustom()) {
            return;
        }
        if (DrinkController.vanillaUseActive()) {
            return;
        }
        if (PunchyBaguette.nativeHand()) {
            return;
        }
        double age = DrinkController.age(event.getPartialTick());
        BottleMotion.Action rigAction = DrinkController.action();
        boolean replacement = DrinkController.replacementAvailable();
        DrinkProfile profile = DrinkController.profile();
        // Computed before the hand split because the off-hand branch needs it to decide whether to
        // hide that hand.
        double assistance = DrinkMotion.assistance(profile, rigAction, age,
                DrinkController.duration());
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            // The off hand is hidden while it assists with a supported main-hand item.
            if (assistance > 0
                    && DrinkController.supports(DrinkController.renderStack(
                            mc.player.getMainHandItem()))) {
                event.setCanceled(true);
            }
            return;
        }
        ItemStack stack = DrinkController.renderStack(event.getItemStack());
        if (!DrinkController.supports(stack)) {
            return;
        }
        // Cancelled before the shader-pass and renderable checks, so the vanilla hand stays hidden
        // even on passes where nothing is drawn here.
        event.setCanceled(true);
        if (!ShaderHandPass.renderNow()) {
            return;
        }
        if (!DrinkController.renderable()) {
            return;
        }
        // Time in ticks; dividing it by 20 gives seconds. For example, tickCount 100 with partial
        // tick 0.5 gives 100.5 ticks, or 5.025 s.
        double time = mc.player.tickCount + event.getPartialTick();
        BottleMotion.Pose motion = DrinkMotion.sample(profile, rigAction, age,
                DrinkController.duration(), replacement);
        // Placement replaces the sampled pose entirely; the food, running and movement steps below
        // still apply to the replacement.
        if (rigAction == BottleMotion.Action.PLACE) {
            motion = DrinkController.placementPose(age);
        }
        if (profile.food()) {
            motion = BaguetteRenderer.animate(motion, rigAction, age,
                    DrinkController.duration(), replacement,
                    DrinkController.MOVEMENT.run(event.getPartialTick()),
                    DrinkController.MOVEMENT.cycle(event.getPartialTick()), time);
        }
        double idleBlend = DrinkMotion.idleBlend(
                profile, rigAction, age, DrinkController.duration(), replacement);
        motion = DrinkMotion.blendRunning(profile, rigAction, motion,
                DrinkController.MOVEMENT.run(event.getPartialTick()) * idleBlend);
        // Movement weight is 0.25 for food; otherwise it rises with idleBlend, e.g. idleBlend 0
        // gives 0.25, 0.5 gives 0.625 and 1 gives 1.0.
        motion = DrinkController.MOVEMENT.apply(motion, event.getPartialTick(),
                profile.food() ? 0.25 : 0.25 + 0.75 * idleBlend);
        // 1 for a right main arm, -1 for a left one.
        int side = mc.player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        PoseStack pose = event.getPoseStack();
        // Balanced by a popPose on every exit below: after placement hides the item, after food is
        // drawn, and at the end of the method.
        pose.pushPose();
        // Crumbs are drawn before the camera rotation is multiplied in, so they use the unrotated
        // hand pose.
        ChocolateCrumbRenderer.draw(pose, event.getMultiBufferSource(),
                event.getPackedLight(), profile, rigAction, age,
                DrinkController.duration(), side,
                mc.player.getModelName().equals("slim"),
                DrinkController.eatingVariant());
        Quaternionf camera = DrinkController.renderCamera(event.getPartialTick()).rotation();
        pose.mulPose(camera);
        if (!DrinkController.active()) {
            // The attack swing is layered on only while the controller has no active animation.
            motion = PlacementMotion.swing(motion, event.getSwingProgress());
        }
        BottleRig.Frame rig = BottleRig.solve(
                motion,
                rigAction,
                age,
                DrinkController.duration(),
                side,
                mc.player.getModelName().equals("slim"),
                profile);
        // Rig adjustments stack in a fixed order: the food transition, which is then recorded,
        // followed by eating and breathing motion.
        if (profile.food()) {
            rig = BaguetteRenderer.transition(rig, rigAction, time, profile.renderScale());
            BaguetteRenderer.recordRig(rig, profile.renderScale());
        }
        rig = EatingMotion.apply(rig, profile, rigAction, age,
                DrinkController.duration(), DrinkController.eatingVariant(), side);
        rig = BreathingMotion.apply(rig, time, side);
        // Decoration and jam state starts over whenever the profile changes.
        if (decorationProfile != profile) {
            // All three states are reset together and decorationProfile is updated, so the jam
            // check further down sees the new profile as unchanged.
            DECORATIONS.reset();
            CAP_DECORATIONS.reset();
            JAM_LIQUID.reset();
            decorationProfile = profile;
        }
        // Decoration motion does not advance while the game is paused.
        if (!mc.isPaused()) {
            DECORATIONS.advance(time / 20.0, rig.bottle().position(),
                rig.bottle().rotation(), DrinkController.SLOSH.x(event.getPartialTick()),
                DrinkController.SLOSH.z(event.getPartialTick()));
        }
        // Cap decorations are only advanced when the profile has any.
        if (!mc.isPaused()
                && DecorationMotion.parts(profile).stream()
                        .anyMatch(DecorationMotion.Part::capAttached)) {
            if (profile.id().equals("kaleidoscope_world_liquor:dassai")) {
                // This profile's cap decorations also follow the camera position and orientation.
                Camera view = mc.gameRenderer.getMainCamera();
                Vec3 eye = view.getPosition();
                // The view orientation is combined with the render camera rotation so that the cap
                // state receives the camera pose.
                CAP_DECORATIONS.advanceWithView(time / 20.0, rig.cork().position(),
                        rig.cork().rotation(), new Vector3d(eye.x, eye.y, eye.z),
                        new Quaternionf(view.rotation()).mul(camera));
            } else {
                // Cap decorations receive no slosh input, unlike the body decorations.
                CAP_DECORATIONS.advance(time / 20.0, rig.cork().position(),
                        rig.cork().rotation(), 0, 0);
            }
        }
        // Sway reads the decoration state advanced just above, so advancing must happen first.
        rig = ServingAnimations.sway(profile, rigAction, age, rig,
                DECORATIONS.x(), DECORATIONS.z());
        Vector3f framing = BottleFraming.offset(rig, rigAction, age,
                DrinkController.duration(), replacement, profile, camera);
        float scale = profile.renderScale();
        pose.translate(framing.x, framing.y, framing.z);
        Quaternionf rotation = rig.bottle().rotation();
        // Matrix from bottle model space (1/16 units) to view space, used to clip the hands.
        Matrix4f bottleToView = new Matrix4f(pose.last().pose())
                .translate(rig.bottle().position())
                .scale(scale)
                .rotate(rotation)
                .translate(-0.5f, -0.3f, -0.5f)
                .scale(0.0625f);
        HandClipper.Mask handMask = HandClipper.Mask.create(bottleToView, profile);
        // Food and placed items draw the hands without clipping.
        if (profile.food()) {
            handMask = new HandClipper.Mask(new Matrix4f(), List.of());
        }
        if (DrinkController.hidePlacedItem(age)) {
            handMask = new HandClipper.Mask(new Matrix4f(), List.of());
        }
        // An invisible player gets no hands, but the bottle is still drawn.
        if (!mc.player.isInvisible()) {
            renderGrip(pose, event.getMultiBufferSource(), event.getPackedLight(),
                    side, rig.hand(), handMask);
        }
        // Once placed, only the hand is drawn.
        if (DrinkController.hidePlacedItem(age)) {
            pose.popPose();
            return;
        }
        // Read here because the cork position is used later for the detached cap transform.
        Vector3f cork = rig.cork().position();
        if (assistance > 0 && !mc.player.isInvisible()) {
            // The helper is the opposite arm, hence -side.
            renderGrip(pose, event.getMultiBufferSource(), event.getPackedLight(),
                    -side, rig.helper(), handMask);
        }
        boolean corkVisible = DrinkMotion.capVisible(profile, rigAction, age,
                DrinkController.duration(), replacement);
        boolean corkDetached = DrinkMotion.capDetached(profile, rigAction, age);
        // Serving animations supply their own prop, always drawn detached.
        if (ServingAnimations.owns(profile)) {
            corkVisible = ServingAnimations.propVisible(profile, rigAction, age,
                    DrinkController.duration(), replacement);
            corkDetached = true;
        }
        // A detached cap or prop follows its own rig transform around its pivot.
        if (corkVisible && corkDetached) {
            pose.pushPose();
            pose.translate(cork.x, cork.y, cork.z);
            pose.scale(scale, scale, scale);
            pose.mulPose(rig.cork().rotation());
            // Cap pivots are given in pixels; e.g. pivot (8, 12, 8) becomes (0.5, 0.75, 0.5)
            // blocks, so the rig rotation turns the cap about that point.
            pose.translate(
                -profile.capPivot()[0] / 16f,
                -profile.capPivot()[1] / 16f,
                -profile.capPivot()[2] / 16f);
            String servingModel = ServingAnimations.owns(profile)
                    ? ServingAnimations.propModel(profile, rigAction, age)
                    : profile.capModel();
            if (BottleClosures.longCork(profile)) {
                // Long corks are drawn by NeckRenderer with the current lift rather than from a
                // single cap model.
                NeckRenderer.cork(pose, event.getMultiBufferSource(),
                        event.getPackedLight(), profile,
                        DrinkMotion.capLift(profile, age));
            } else {
                mc.getItemRenderer().renderModelLists(
                    mc.getModelManager().getModel(model(servingModel)), stack,
                    event.getPackedLight(), OverlayTexture.NO_OVERLAY, pose,
                    event.getMultiBufferSource()
                        .getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)));
            }
            // A detached cap's decorations use an upright normal (0, 1, 0) instead of the liquid
            // surface normal.
            drawDecorations(pose, event.getMultiBufferSource(),
                    event.getPackedLight(), stack, profile, CAP_DECORATIONS, true,
                    new LiquidMesh.V(0, 1, 0), motion.fill());
            pose.popPose();
        }
        // All remaining bottle parts share the body transform.
        Vector3f pivot = rig.bottle().position();
        // After the cap entry is popped the pose is back at the framing offset, so the body
        // transform starts from the same base as the cap's.
        pose.translate(pivot.x, pivot.y, pivot.z);
        pose.scale(scale, scale, scale);
        pose.mulPose(rotation);
        // Food stops after the baguette, popping the outer entry pushed before the crumbs.
        if (profile.food()) {
            BaguetteRenderer.draw(pose, event.getMultiBufferSource(),
                    event.getPackedLight());
            pose.popPose();
            return;
        }
        // Matches the -0.3 in bottleToView, so the hand clip mask lines up with the drawn body.
        pose.translate(0.0, -0.3, 0.0);
        double sx = DrinkController.SLOSH.x(event.getPartialTick());
        double sz = DrinkController.SLOSH.z(event.getPartialTick());
        // Surface ripple grows with slosh energy, capped.
        double ripple = (0.012
                + Math.min(0.06, DrinkController.SLOSH.energy() * 0.08))
                * Math.sin(time * 0.48);
        LiquidMesh.V normal = LiquidSurface.normal(
                profile, rotation, mc.player.getXRot(), sx, sz, ripple);
        if (profile.jam()) {
            if (decorationProfile != profile) JAM_LIQUID.reset();
            // For jam, the sampled jam surface normal replaces the sloshed one entirely.
            normal = JAM_LIQUID.sample(time / 20.0, rotation, mc.player.getXRot(), sx, sz);
        }
        // The normal is limited against the container profile at the current fill before any
        // liquid is built.
        normal = LiquidSurface.contained(profile, normal, motion.fill());
        // The open neck model replaces the body only for jam while JamAnimations reports the jar
        // as open.
        drawBottle(pose, event.getMultiBufferSource(), event.getPackedLight(),
                stack, normal, motion.fill(), time, profile,
                profile.jam() && JamAnimations.open(
                        rigAction, age, DrinkController.duration(), replacement));
        pose.pushPose();
        // Decorations are authored in pixel space from the model corner, hence the -0.5 shift.
        pose.translate(-0.5, 0.0, -0.5);
        drawDecorations(pose, event.getMultiBufferSource(), event.getPackedLight(),
                stack, profile, DECORATIONS, false, normal, motion.fill());
        pose.popPose();
        if (profile.can()) {
            drawCanFlap(pose, event.getMultiBufferSource(), event.getPackedLight(), stack,
                    profile, DrinkMotion.canOpening(rigAction, age,
                            DrinkController.duration(), replacement));
        }
        // An attached cap sits on the neck; a can's tab turns about its hinge.
        if (corkVisible && !corkDetached) {
            pose.pushPose();
            // Attached caps sit at the profile's neck join height, measured from the model corner.
            pose.translate(-0.5, profile.neckJoin(), -0.5);
            if (profile.can()) {
                float[] hinge = profile.capPivot();
                // Translate to the hinge, rotate by tabAngle degrees about X, then translate back,
                // so the tab turns about its hinge rather than the model origin.
                pose.translate(hinge[0] / 16f, hinge[1] / 16f, hinge[2] / 16f);
                pose.mulPose(new Quaternionf().rotateX(
                        (float) Math.toRadians(DrinkMotion.tabAngle(rigAction, age,
                                DrinkController.duration()))));
                pose.translate(
                        -hinge[0] / 16f, -hinge[1] / 16f, -hinge[2] / 16f);
            }
            if (BottleClosures.longCork(profile)) {
                NeckRenderer.cork(pose, event.getMultiBufferSource(),
                        event.getPackedLight(), profile, 0);
            } else {
                mc.getItemRenderer().renderModelLists(
                    mc.getModelManager().getModel(model(profile.capModel())), stack,
                    event.getPackedLight(), OverlayTexture.NO_OVERLAY, pose,
                    event.getMultiBufferSource()
                        .getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)));
            }
            // Attached cap decorations use the real surface normal, unlike the detached case,
            // which uses an upright one.
            drawDecorations(pose, event.getMultiBufferSource(),
                    event.getPackedLight(), stack, profile, CAP_DECORATIONS, true,
                    normal, motion.fill());
            pose.popPose();
        }
        if (DrinkMotion.neckReveal(profile, rigAction, age,
                DrinkController.duration(), replacement) > 0) {
            pose.pushPose();
            pose.translate(-0.5, profile.neckJoin(), -0.5);
            NeckRenderer.render(pose, event.getMultiBufferSource(),
                    event.getPackedLight(), stack,
                    DrinkMotion.neckReveal(profile, rigAction, age,
                            DrinkController.duration(), replacement), profile);
            pose.popPose();
        }
        // When the separate translucent buffer was used, flush the supplied
        // source first and then the translucent one.
        if (liquidBuffers(event.getMultiBufferSource()) == TRANSLUCENT) {
            // The supplied source is flushed only when it is a BufferSource, and always before
            // TRANSLUCENT, so its contents are drawn first.
            if (event.getMultiBufferSource() instanceof
                    net.minecraft.client.renderer.MultiBufferSource.BufferSource source) {
                source.endBatch();
            }
            TRANSLUCENT.endBatch();
        }
        pose.popPose();
    }

    /** Draws the profile's decoration parts that are (or are not) attached to the cap. */
    private static void drawDecorations(PoseStack pose, MultiBufferSource buffers,
            int light, ItemStack stack, DrinkProfile profile, DecorationMotion.State state,
            boolean capAttached, LiquidMesh.V normal, double fill) {
        // Parts are filtered by the capAttached flag, so each call draws either body or cap
        // decorations. Non-rigid ribbons go to RibbonRenderer; every other part is moved by the
        // state's transform.
        Minecraft mc = Minecraft.getInstance();
        for (DecorationMotion.Part part : DecorationMotion.parts(profile)) {
            if (part.capAttached() != capAttached) continue;
            if (part.ribbon() != null && !part.ribbon().rigid()) {
                RibbonRenderer.render(mc.getModelManager().getModel(model(part.model())),
                    part, state, pose, buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)),
                    light);
                continue;
            }
            DecorationMotion.Transform transform = state.transform(part, profile,
                    normal, fill, DrinkController.action(),
                    DrinkController.age(mc.getFrameTime()),
                    DrinkController.duration());
            float[] pivot = part.pivot();
            Vector3f offset = transform.offset();
            pose.pushPose();
            // Translating by pivot plus offset, rotating, then subtracting the pivot turns the
            // part about its pivot while shifting it; e.g. pivot (8, 0, 8) with offset (0, 1, 0)
            // first translates by (0.5, 0.0625, 0.5).
            pose.translate((pivot[0] + offset.x) / 16f,
                (pivot[1] + offset.y) / 16f, (pivot[2] + offset.z) / 16f);
            pose.mulPose(transform.rotation());
            pose.translate(-pivot[0] / 16f, -pivot[1] / 16f, -pivot[2] / 16f);
            mc.getItemRenderer().renderModelLists(mc.getModelManager().getModel(model(part.model())),
                stack, light, OverlayTexture.NO_OVERLAY, pose,
                part.kind() == DecorationMotion.Kind.ICE
                    ? new AlphaConsumer(liquidBuffers(buffers).getBuffer(LIQUID_LAYER), 0.68f)
                    : buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)));
            pose.popPose();
        }
    }

    /**
     * Public overload that draws the closed body with the orange profile.
     */
    public static void drawBottle(PoseStack pose, MultiBufferSource buffers, int light,
            ItemStack stack, LiquidMesh.V normal, double fill, double time) {
        drawBottle(pose, buffers, light, stack, normal, fill, time, DrinkCatalog.ORANGE);
    }

    /**
     * Public overload that always draws the closed body model.
     */
    public static void drawBottle(PoseStack pose, MultiBufferSource buffers, int light,
            ItemStack stack, LiquidMesh.V normal, double fill, double time,
            DrinkProfile profile) {
        drawBottle(pose, buffers, light, stack, normal, fill, time, profile, false);
    }

    /** Draws the liquid and then the body (or open neck) model of one profile. */
    private static void drawBottle(PoseStack pose, MultiBufferSource buffers, int light,
            ItemStack stack, LiquidMesh.V normal, double fill, double time,
                DrinkProfile profile, boolean open) {
                // The orange profile uses the fixed LiquidMesh and its own texture mapping; every
                // other profile uses its region list and a tint from LiquidTint.
                if (profile == DrinkCatalog.ORANGE) {
                        drawLiquid(pose, buffers, light, normal, fill, time);
                } else {
                        drawContainerLiquid(pose, buffers, light, normal, fill, time, profile,
                                        LiquidTint.color(profile, stack));
                }
        pose.pushPose();
        // Liquid is built centred on the origin, while models start at the corner; this shift
        // aligns the body with it.
        pose.translate(-0.5, 0.0, -0.5);
        Minecraft mc = Minecraft.getInstance();
        RenderType bodyLayer = RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
        mc.getItemRenderer().renderModelLists(mc.getModelManager().getModel(
                        model(open ? profile.neckModel() : profile.bodyModel())), stack,
                light, OverlayTexture.NO_OVERLAY, pose, buffers.getBuffer(bodyLayer));
        pose.popPose();
    }

    /** Draws the profile's liquid regions cut at the current fill level, plus beer foam. */
    private static void drawContainerLiquid(PoseStack pose, MultiBufferSource buffers,
        int light, LiquidMesh.V normal, double fill, double time, DrinkProfile profile, int color) {
        // Returns before pushing, so the pose is untouched on an empty container or when no
        // regions are defined.
        if (fill <= 0 || profile.liquid().isEmpty()) return;
        // Coconut profiles also skip drawing at a fill of about 2.5% or less.
        if (CoconutAnimations.owns(profile) && fill <= 0.025001) return;
        pose.pushPose();
        // Liquid is built in the lid's or cup's rotated frame, so the surface normal is turned back into it.
        if (profile.can()) {
            DrinkProfile.CanLid lid = profile.canLid();
            float[] origin = lid.origin();
            // The lid origin is measured from the block centre (8 pixels); e.g. origin x 10, z 6
            // turns the mesh about (0.125, 0, -0.125).
            pose.translate((origin[0] - 8f) / 16f, 0, (origin[2] - 8f) / 16f);
            pose.mulPose(new Quaternionf().rotateY((float) Math.toRadians(lid.yaw())));
            pose.translate(-(origin[0] - 8f) / 16f, 0, -(origin[2] - 8f) / 16f);
            // The normal is rotated by the opposite yaw, so the surface keeps its orientation
            // while the mesh is turned; unit() renormalizes it after the float round trip.
            Vector3f local = new Quaternionf().rotateY((float) Math.toRadians(-lid.yaw()))
                    .transform(new Vector3f((float) normal.x(), (float) normal.y(),
                            (float) normal.z()));
            normal = new LiquidMesh.V(local.x, local.y, local.z).unit();
        }
        if (profile.cupShape() != null) {
            float yaw = (float) Math.toRadians(profile.cupShape().liquidYaw());
            pose.mulPose(new Quaternionf().rotateY(yaw));
            Vector3f local = new Quaternionf().rotateY(-yaw)
                    .transform(new Vector3f((float) normal.x(), (float) normal.y(), (float) normal.z()));
            normal = new LiquidMesh.V(local.x, local.y, local.z).unit();
        }
        // One surface level is computed across all regions from the fill, and each region's
        // exposed faces are cut at that level.
        double level = ContainerLiquid.level(profile.liquid(), normal, fill);
        // Brewery mugs draw their contents with the ordinary item layer.
        MultiBufferSource contentBuffers = profile.breweryMug()
                ? buffers : liquidBuffers(buffers);
        RenderType contentLayer = profile.breweryMug()
                ? RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS) : LIQUID_LAYER;
        for (DrinkProfile.Region region : profile.liquid()) {
            VertexConsumer buffer = contentBuffers.getBuffer(contentLayer);
            TextureAtlasSprite sprite = liquidSprite(region.texture());
            for (LiquidMesh.Face face : ContainerLiquid
                    .exposedFaces(profile.liquid(), region, normal, level)) {
                List<LiquidMesh.V> points = face.points();
                // Each face is fanned from its first point into triangles, and each triangle is
                // sent as a quad with its last vertex repeated; e.g. a 5-point face gives 3 quads
                // and 12 vertices.
                for (int i = 1; i < points.size() - 1; i++) {
                    for (LiquidMesh.V point : List.of(points.get(0),
                            points.get(i), points.get(i + 1), points.get(i + 1))) {
                        // UVs are in the 0–1 range, and the ×16 maps them onto the sprite's
                        // 16-pixel coordinate range.
                        LiquidUV.UV uv = LiquidUV.sample(region, face, point);
                        LiquidMesh.V n = face.normal();
                        buffer.vertex(pose.last().pose(), (float) point.x(),
                                (float) point.y(), (float) point.z())
                                .color((color >> 16) & 255, (color >> 8) & 255, color & 255,
                                // Jam uses fixed alphas for surface and side faces.
                                profile.jam() ? (face.surface() ? 216 : 238)
                                        : profile.liquidAlpha())
                                .uv(sprite.getU(uv.u() * 16f),
                                        sprite.getV(uv.v() * 16f))
                                .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
                                .normal(pose.last().normal(), (float) n.x(),
                                        (float) n.y(), (float) n.z()).endVertex();
                    }
                }
            }
        }
        // Foam uses the same buffer and layer as the liquid but is drawn opaque white, with the
        // texture supplying its look.
        if (BeerFoam.supports(profile)) {
            DrinkProfile.Region region = BeerFoam.region(profile);
            TextureAtlasSprite sprite = liquidSprite(region.texture());
            VertexConsumer buffer = contentBuffers.getBuffer(contentLayer);
            for (LiquidMesh.Face face : BeerFoam.mesh(profile, normal, fill, time)) {
                List<LiquidMesh.V> points = face.points();
                LiquidMesh.V n = face.normal();
                for (int i = 1; i < points.size() - 1; i++) {
                    for (LiquidMesh.V point : List.of(points.get(0), points.get(i), points.get(i + 1), points.get(i + 1))) {
                        LiquidUV.UV uv = LiquidUV.sample(region, face, point);
                        buffer.vertex(pose.last().pose(), (float) point.x(), (float) point.y(), (float) point.z())
                                .color(255, 255, 255, 255)
                                .uv(sprite.getU(uv.u() * 16f), sprite.getV(uv.v() * 16f))
                                .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
                                .normal(pose.last().normal(), (float) n.x(), (float) n.y(), (float) n.z()).endVertex();
                    }
                }
            }
        }
        pose.popPose();
    }

    /** Draws the can's lid flap, opened up to 80 degrees about its hinge. */
    private static void drawCanFlap(PoseStack pose, MultiBufferSource buffers,
            int light, ItemStack stack, DrinkProfile profile, double opening) {
        DrinkProfile.CanLid lid = profile.canLid();
        float[] origin = lid.origin();
        float[] hinge = lid.hinge();
        pose.pushPose();
        pose.translate(-0.5, 0, -0.5);
        pose.translate(origin[0] / 16f, 0, origin[2] / 16f);
        pose.mulPose(new Quaternionf().rotateY((float) Math.toRadians(lid.yaw())));
        pose.translate((hinge[0] - origin[0]) / 16f, hinge[1] / 16f, (hinge[2] - origin[2]) / 16f);
        pose.mulPose(new Quaternionf().rotateX((float) Math.toRadians(-80 * opening)));
        pose.translate(-hinge[0] / 16f, -hinge[1] / 16f, -hinge[2] / 16f);
        Minecraft.getInstance().getItemRenderer().renderModelLists(
                Minecraft.getInstance().getModelManager().getModel(model(lid.flapModel())),
                stack, light, OverlayTexture.NO_OVERLAY, pose,
                buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS)));
        pose.popPose();
    }

    /**
     * Moves to the rig's hand transform at 0.7 scale, then lets ModelAnimationCompat draw the arm;
     * the vanilla parts are used only when that returns false.
     */
    private static void renderGrip(PoseStack pose, MultiBufferSource buffers,
            int light, int side, BottleRig.Transform transform, HandClipper.Mask mask) {
        Minecraft mc = Minecraft.getInstance();
        pose.pushPose();
        Vector3f grip = transform.position();
        pose.translate(grip.x, grip.y, grip.z);
        pose.mulPose(transform.rotation());
        float armScale = 0.7f;
        pose.scale(armScale, armScale, armScale);
        boolean slim = mc.player.getModelName().equals("slim");
        if (ModelAnimationCompat.renderModelArm(pose, buffers, light, side, slim, mask)) {
            pose.popPose();
            return;
        }

        // Draw the vanilla arm and sleeve from their default pose, clipped by
        // the mask; their previous pose and visibility are restored afterwards.
        ModelPart arm = VanillaHands.part(slim, side, false);
        ModelPart sleeve = VanillaHands.part(slim, side, true);
        PartPose armPose = arm.storePose();
        PartPose sleevePose = sleeve.storePose();
        boolean armVisible = arm.visible;
        boolean sleeveVisible = sleeve.visible;
        // The finally block restores the parts' poses and visibility and pops the pose even if
        // rendering throws.
        try {
            arm.loadPose(PartPose.ZERO);
            sleeve.loadPose(PartPose.ZERO);
            arm.visible = true;
            sleeve.visible = true;
            VanillaHands.toPalmSpace(pose, slim, side);
            // The arm uses the solid skin layer; the sleeve uses the translucent one and is drawn
            // only when that side's sleeve part is shown, with side > 0 meaning right.
            RenderType skinLayer = RenderType.entitySolid(mc.player.getSkinTextureLocation());
            arm.render(pose, new HandClipper(buffers.getBuffer(skinLayer), mask),
                    light, OverlayTexture.NO_OVERLAY);
            if (mc.player.isModelPartShown(side > 0
                    ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE)) {
                sleeve.render(pose, new HandClipper(buffers.getBuffer(RenderType.entityTranslucent(mc.player.getSkinTextureLocation())), mask),
                        light, OverlayTexture.NO_OVERLAY);
            }
        } finally {
            arm.loadPose(armPose);
            sleeve.loadPose(sleevePose);
            arm.visible = armVisible;
            sleeve.visible = sleeveVisible;
            pose.popPose();
        }
    }

    /**
     * Draws the orange liquid as quads built by LiquidMesh, with each triangle's last vertex
     * repeated as in drawContainerLiquid.
     */
    private static void drawLiquid(PoseStack pose, MultiBufferSource buffers, int light,
            LiquidMesh.V normal, double fill, double time) {
        VertexConsumer buffer = liquidBuffers(buffers).getBuffer(LIQUID_LAYER);
        for (LiquidMesh.Face face : LiquidMesh.build(normal, fill)) {
            List<LiquidMesh.V> points = face.points();
            for (int i = 1; i < points.size() - 1; i++) {
                vertex(pose, buffer, points.get(0), face, light, time);
                vertex(pose, buffer, points.get(i), face, light, time);
                vertex(pose, buffer, points.get(i + 1), face, light, time);
                vertex(pose, buffer, points.get(i + 1), face, light, time);
            }
        }
        // A thin pouring stream in the neck while the bottle is tipped and not empty.
        if (fill > 0.025 && fill < 0.70 && normal.y() < 0.35) {
            // The radius oscillates between 0.014 and 0.020 with time in ticks.
            double radius = 0.017 + 0.003 * Math.sin(time * 1.8);
            // This face carries no points; it is used only for its normal and its non-surface flag
            // in vertex().
            LiquidMesh.Face stream = new LiquidMesh.Face(List.of(), new LiquidMesh.V(0, 0, -1), false);
            // Four side quads, one for each quarter turn, run from y 0.66 to 0.98; e.g. i = 0
            // joins (r, 0.66, 0) and (0, 0.66, r), which gives a square cross-section.
            for (int i = 0; i < 4; i++) {
                double a = Math.PI * i / 2;
                double b = Math.PI * (i + 1) / 2;
                LiquidMesh.V p = new LiquidMesh.V(Math.cos(a) * radius, 0.66, Math.sin(a) * radius);
                LiquidMesh.V q = new LiquidMesh.V(Math.cos(b) * radius, 0.66, Math.sin(b) * radius);
                vertex(pose, buffer, p, stream, light, time);
                vertex(pose, buffer, q, stream, light, time);
                vertex(pose, buffer, new LiquidMesh.V(q.x(), 0.98, q.z()), stream, light, time);
                vertex(pose, buffer, new LiquidMesh.V(p.x(), 0.98, p.z()), stream, light, time);
            }
        }
    }

    private static void vertex(PoseStack pose, VertexConsumer buffer,
            LiquidMesh.V p, LiquidMesh.Face face, int light, double time) {
        // Side faces map horizontally along z when the normal points mostly along x, and along x
        // otherwise.
        double across = Math.abs(face.normal().x()) > 0.5 ? p.z() : p.x();
        // u runs from 4 to 7 pixels across the width, and v from 8 at the bottom to 0 at the top.
        double u = 4.0 + (across / LiquidMesh.WIDTH + 0.5) * 3.0;
        double v = 8.0 - ((p.y() - LiquidMesh.BOTTOM) / LiquidMesh.HEIGHT) * 8.0;
        // Surface faces sample a separate, slowly drifting texture area.
        if (face.surface()) {
            // Surface u spans 7.3–9.7 and v spans 12.3–14.7, each drifting by up to ±0.18 over
            // time.
            u = 7.3 + (p.x() / LiquidMesh.WIDTH + 0.5) * 2.4 + Math.sin(time * 0.32) * 0.18;
            v = 12.3 + (p.z() / LiquidMesh.WIDTH + 0.5) * 2.4 + Math.cos(time * 0.38) * 0.18;
        }
        LiquidMesh.V n = face.normal();
        // The sprite is looked up again for every vertex through liquidSprite.
        TextureAtlasSprite sprite = liquidSprite(TEXTURE.toString());
        buffer.vertex(pose.last().pose(), (float) p.x(), (float) p.y(), (float) p.z())
                .color(255, 255, 255, LIQUID_ALPHA)
                .uv(sprite.getU(u), sprite.getV(v))
                .overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
                .normal(pose.last().normal(), (float) n.x(), (float) n.y(), (float) n.z())
                .endVertex();
    }
}
