/*
 * Keeps static animation state for the baguette and draws the loaf as a column of textured boxes.
 * Each frame, animate picks the clip name, counts bites, sets the visible height and fires one
 * sound and particle burst for each newly reached bite. transition samples a smoothed rig, and
 * recordRig measures the gap between grip and palm. draw turns the height into a segment count,
 * and getters expose the clip, pose, rig, separation and bite state to other code. All of this
 * lives in static fields, so only one baguette animation is tracked at a time.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.AnimationSoundTimeline;
import com.belbevex.drinkanim.math.BaguetteMotion;
import com.belbevex.drinkanim.math.BaguetteRigTransition;
import com.belbevex.drinkanim.math.BottleMotion;
import com.belbevex.drinkanim.math.BottleRig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/** Renders the baguette as stacked segments and tracks its eating animation. */
public final class BaguetteRenderer {
    private static final RenderType LAYER = RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath(
        "belbevex_drink_anim", "textures/baguette/bread.png"));
    private static final BaguetteRigTransition TRANSITION = new BaguetteRigTransition();
    private static String clip = "idle";
    /**
     * bitten is the bite count reached in the current eat; soundedBites counts how many of those
     * have already played their cue.
     */
    private static int bitten, soundedBites;
    private static float height = 14f, separation;
    private static BottleMotion.Pose displayed = BaguetteMotion.REST;
    private static BottleRig.Frame displayedRig;

    public static BottleRig.Frame displayedRig() { return displayedRig; }

    public static BottleMotion.Pose animate(BottleMotion.Pose base, BottleMotion.Action action, double age, int duration, boolean replacement, double running, double cycle, double time) {
        // Idle counts as running once running exceeds 0.001; DRINK maps to "eat", and any other
        // action uses its lower-cased enum name.
        clip = action == BottleMotion.Action.IDLE ? (running > 0.001 ? "run" : "idle") :
            action == BottleMotion.Action.DRINK ? "eat" : action.name().toLowerCase(Locale.ROOT);
        var target = action == BottleMotion.Action.IDLE ? BaguetteMotion.running(base, running, cycle) : base;
        bitten = action == BottleMotion.Action.DRINK ? BaguetteMotion.bitten(age, duration) : 0;
        height = BaguetteMotion.visibleHeight(action, age, duration, replacement);
        if (action == BottleMotion.Action.DRINK) {
            List<AnimationSoundTimeline.Cue> cues = BaguetteMotion.eatingSounds(duration);
            // One cue is played per new bite, so a frame that jumps several bites still plays each
            // cue once; cues must hold at least as many entries as bitten can reach.
            while (soundedBites < bitten) {
                AnimationSoundTimeline.Cue cue = cues.get(soundedBites++);
                FoodEatingParticles.bite();
                DrinkAudio.play(cue.event(), cue.volume(), cue.pitch());
            }
        } else soundedBites = 0;
        displayed = target;
        return displayed;
    }

    public static BottleRig.Frame transition(BottleRig.Frame target, BottleMotion.Action action, double time, float scale) {
        // While the game is paused, keep the last sampled rig.
        if (Minecraft.getInstance().isPaused() && displayedRig != null) return displayedRig;
        // The assignment caches the sample so the paused branch above can return it.
        return displayedRig = TRANSITION.sample(target, action, time, scale);
    }
    public static void recordRig(BottleRig.Frame rig, float scale) {
        // The grip point is GRIP_Y along the bottle's local up axis, scaled, rotated into rig
        // space and offset by the bottle position; separation is its distance to the palm.
        var grip = rig.bottle().rotation().transform(new Vector3f(0, BaguetteMotion.GRIP_Y * scale, 0))
            .add(rig.bottle().position());
        separation = grip.distance(BaguetteMotion.palm(rig.hand()));
    }

    public static void draw(PoseStack pose, MultiBufferSource buffers, int light) {
        // Each segment is 3.5 units tall, so the default height of 14 gives round(4.0) = 4
        // segments and a height of 10.5 gives 3.
        draw(pose, buffers, light, Math.round(height / 3.5f));
    }

    public static void draw(PoseStack pose, MultiBufferSource buffers, int light, int segments) {
        VertexConsumer buffer = buffers.getBuffer(LAYER);
        pose.pushPose();
        // Offset the loaf below the pose origin.
        pose.translate(0f, BaguetteMotion.BASE_Y, 0f);
        pose.scale(BaguetteMotion.MESH_SCALE, BaguetteMotion.MESH_SCALE, BaguetteMotion.MESH_SCALE);
        for (int segment = 0; segment < segments; segment++) {
            cube(pose, buffer, light, segment * 3.5f);
        }
        pose.popPose();
    }

    private static void cube(PoseStack pose, VertexConsumer buffer, int light, float y) {
        // The box is 0.25 wide and 0.15625 deep; y is converted from sixteenths, so the segment at
        // y=3.5 spans 0.21875 to 0.4375.
        float x0 = -.125f, x1 = .125f, z0 = -.078125f, z1 = .078125f, y0 = y / 16f, y1 = (y + 3.5f) / 16f;
        // V counts down as segments rise: the segment at y=0 samples from v=10.5, and the one at
        // y=10.5 samples from v=0.
        float v = 10.5f - y;
        // Side faces shift V per segment so the texture runs along the loaf; the top uses
        // a different region on the uppermost segment.
        quad(pose, buffer, light, x0, y0, z0, x1, y1, z0, 0, v, 4, 3.5f, 0, 0, -1);
        quad(pose, buffer, light, x1, y0, z0, x1, y1, z1, 8, v, 3, 3.5f, 1, 0, 0);
        quad(pose, buffer, light, x1, y0, z1, x0, y1, z1, 4, v, 4, 3.5f, 0, 0, 1);
        quad(pose, buffer, light, x0, y0, z1, x0, y1, z0, 11, v, 3, 3.5f, -1, 0, 0);
        // y == 10.5 is segment index 3; the negative uw and vh mirror the texture region on both
        // axes.
        quad(pose, buffer, light, x0, y1, z0, x1, y1, z1, y == 10.5f ? 24 : 28, 3, -4, -3, 0, 1, 0);
        quad(pose, buffer, light, x0, y0, z1, x1, y0, z0, 20, 3, -4, -3, 0, -1, 0);
    }

    private static void quad(PoseStack p, VertexConsumer b, int light,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float u, float v, float uw, float vh, float nx, float ny, float nz) {
        // Derive the two remaining corners from the diagonal a-b.
        float cx = bx, cy = ay, cz = nx != 0 ? bz : az;
        // For x-facing quads the z coordinates swap between c and d. Otherwise c keeps a's z and d
        // takes b's, so the corners a, c, b, d always go around the face.
        float dx = ax, dy = by, dz = nx != 0 ? az : bz;
        // UVs are in texels: a gets the corner at v + vh and b gets the opposite corner at u + uw,
        // v.
        vertex(p, b, light, ax, ay, az, u, v + vh, nx, ny, nz);
        vertex(p, b, light, cx, cy, cz, u + uw, v + vh, nx, ny, nz);
        vertex(p, b, light, bx, by, bz, u + uw, v, nx, ny, nz);
        vertex(p, b, light, dx, dy, dz, u, v, nx, ny, nz);
    }

    private static void vertex(PoseStack p, VertexConsumer b, int light,
                               float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        // Texel coordinates are divided by a 64 by 32 texture size; the colour is opaque white, so
        // the texture shows unchanged.
        b.vertex(p.last().pose(), x, y, z).color(255, 255, 255, 255)
            .uv(u / 64f, v / 32f).overlayCoords(OverlayTexture.NO_OVERLAY).uv2(light)
            .normal(p.last().normal(), nx, ny, nz).endVertex();
    }

    /**
     * Bite pieces 1 to 4 stay at full size until that many bites are taken: with bitten = 2, bites
     * 3 and 4 return 1 and bites 1 and 2 return 0.
     */
    public static float biteScale(int bite) { return bite >= 1 && bite <= 4 && bite > bitten ? 1f : 0f; }
    public static String activeClip() { return clip; }
    public static float palmSeparation() { return separation; }
    public static BottleMotion.Pose displayedPose() { return displayed; }
    private BaguetteRenderer() {}
}
