/*
 * Replaces the vanilla first-person main-hand render with a scripted baguette eating animation.
 * During a vanilla pass, captureItemPass, captureItem and captureArm snapshot the arm and item
 * matrices, and begin copies them into the animation's starting pose, but only if the item
 * snapshot is at most 3 ticks old. Each frame, render cancels the vanilla hand and picks a frame
 * by DrinkController age: intro, bite approach, or return to rest. It also plays one sound and
 * particle burst per crossed bite, then draws arm, sleeve and the remaining pieces. recover blends
 * the last shown pose back to the start over 8 ticks, after which tick resets and resumes
 * PunchyHandoff.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.BaguetteWeapon;
import com.belbevex.drinkanim.math.AnimationSoundTimeline;
import com.belbevex.drinkanim.math.BaguetteMotion;
import com.belbevex.drinkanim.math.BottleFraming;
import com.belbevex.drinkanim.math.BottleMotion;
import com.belbevex.drinkanim.math.DrinkCatalog;
import com.belbevex.drinkanim.math.UprightBaguetteMotion;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;

public final class UprightBaguetteRenderer {
    /**
     * captured* hold the latest vanilla snapshots, arm and item are the starting pose of the
     * running animation, shown* are the matrices last drawn, and recovery* are the pose frozen
     * when recover was called.
     */
    private static Matrix4f capturedArm, capturedItem, arm, item, shownArm, shownBread,
            recoveryArm, recoveryBread;
    private static UprightBaguetteMotion.Frame caught;
    private static ResourceLocation capturedSkin, skin;
    /**
     * capturedTick starts at -100 so begin fails before any capture; side is +1 for a right main
     * arm and -1 for left; bites counts pieces already eaten, from 0 to 4.
     */
    private static int capturedTick = -100, side, bites;
    private static boolean capturing, active, slim, sleeve;
    /**
     * recoveryStart of -1 means no recovery is running; lastTime is in ticks including the partial
     * tick; shownAge is the last rendered age and is read by stage.
     */
    private static double recoveryStart = -1, lastTime, shownAge;

    public static boolean active() { return active; }

    public static boolean capturing() { return capturing; }

    public static void captureItemPass(boolean starting, HumanoidArm hand) {
        var minecraft = Minecraft.getInstance();
        // capturing is set only for a main-arm, first-person baguette pass while no animation
        // runs, so captureItem ignores every other pass.
        capturing = starting && !active && minecraft.player != null
                && hand == minecraft.player.getMainArm()
                && minecraft.options.getCameraType().isFirstPerson()
                && BaguetteWeapon.matches(minecraft.player.getMainHandItem());
    }

    public static void captureItem(PoseStack pose) {
        if (!capturing) return;
        // Copied so later changes to the pose stack do not alter the snapshot.
        capturedItem = new Matrix4f(pose.last().pose());
        capturedTick = Minecraft.getInstance().player.tickCount;
    }

    public static void captureArm(Matrix4f source, ResourceLocation skin, HumanoidArm hand) {
        var minecraft = Minecraft.getInstance();
        if (!active && minecraft.player != null && hand == minecraft.player.getMainArm()
                && minecraft.options.getCameraType().isFirstPerson()
                && BaguetteWeapon.matches(minecraft.player.getMainHandItem())) {
            capturedArm = new Matrix4f(source);
            capturedSkin = skin;
        }
    }

    public static boolean begin() {
        var minecraft = Minecraft.getInstance();
        if (capturedArm == null || capturedItem == null
                || minecraft.player.tickCount - capturedTick > 3) return false;
        arm = new Matrix4f(capturedArm);
        skin = capturedSkin;
        // Moves the captured item 6.75/16 down and about 0.1375 along Z, then turns it a quarter
        // turn about X; this is the rest pose that intro starts from and recovery returns to.
        item = new Matrix4f(capturedItem)
                .translate(0, -6.75f / 16f, -0.13749999f)
                .rotateX((float) (Math.PI / 2));
        side = minecraft.player.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        slim = minecraft.player.getModelName().equals("slim");
        sleeve = minecraft.player.isModelPartShown(side > 0
                ? PlayerModelPart.RIGHT_SLEEVE : PlayerModelPart.LEFT_SLEEVE);
        active = true;
        recoveryStart = -1;
        bites = 0;
        lastTime = minecraft.player.tickCount;
        shownArm = new Matrix4f(arm);
        shownBread = new Matrix4f(item);
        // The caught grip is computed once from the starting pose and reused by intro and approach
        // on every frame.
        caught = UprightBaguetteMotion.caughtGrip(arm, item, side);
        return true;
    }

    public static void recover() {
        // Ignored when idle or already recovering, so repeated calls keep the first frozen pose
        // and start time.
        if (!active || recoveryStart >= 0) return;
        recoveryArm = new Matrix4f(shownArm);
        recoveryBread = new Matrix4f(shownBread);
        // Uses lastTime rather than tickCount so the blend starts at the exact time of the last
        // drawn frame.
        recoveryStart = lastTime;
    }

    public static void reset() {
        active = false;
        capturing = false;
        recoveryStart = -1;
        capturedTick = -100;
    }

    public static void tick() {
        var minecraft = Minecraft.getInstance();
        if (!active || minecraft.isPaused()) return;
        // Losing the player or leaving first person cancels at once without resuming
        // PunchyHandoff.
        if (minecraft.player == null || !minecraft.options.getCameraType().isFirstPerson()) {
            reset();
        } else if (recoveryStart >= 0
                && minecraft.player.tickCount - recoveryStart >= 8.0) {
            reset();
            PunchyHandoff.resumeInPlace();
        }
    }

    public static boolean render(RenderHandEvent event) {
        if (!active) return false;
        // Off-hand events are left uncanceled, so only the main hand is replaced.
        if (event.getHand() != InteractionHand.MAIN_HAND) return true;
        event.setCanceled(true);
        // The vanilla hand is already canceled, so when renderNow is false nothing is drawn for
        // this event.
        if (!ShaderHandPass.renderNow()) return true;

        var minecraft = Minecraft.getInstance();
        // lastTime is frozen while paused so the recovery blend does not jump.
        if (!minecraft.isPaused()) lastTime = minecraft.player.tickCount + event.getPartialTick();
        double age = DrinkController.age(event.getPartialTick());
        shownAge = age;
        if (recoveryStart >= 0) {
            // E.g. recoveryStart 100 and lastTime 104 give 4 / 8 = 0.5 before smoothing.
            float recovery = UprightBaguetteMotion.smooth((lastTime - recoveryStart) / 8.0);
            shownArm = UprightBaguetteMotion.blend(recoveryArm, arm, recovery);
            shownBread = UprightBaguetteMotion.blend(recoveryBread, item, recovery);
        } else {
            // Index 3 is the fourth bite cue; later ages blend back to the rest pose over
            // RETURN_TICKS.
            double finalBite = BaguetteMotion.biteCues(DrinkController.duration())[3];
            UprightBaguetteMotion.Frame current;
            if (age < 0) {
                current = UprightBaguetteMotion.intro(arm, item, caught.arm(), caught.bread(), age);
            } else if (age <= finalBite) {
                current = UprightBaguetteMotion.approach(caught,
                        eating(age, DrinkController.duration()), age, side, slim);
            } else {
                var finished = eating(finalBite, DrinkController.duration());
                float recovery = UprightBaguetteMotion.smooth((age - finalBite) / UprightBaguetteMotion.RETURN_TICKS);
                current = new UprightBaguetteMotion.Frame(
                        UprightBaguetteMotion.blend(finished.arm(), arm, recovery),
                        UprightBaguetteMotion.blend(finished.bread(), item, recovery));
            }
            shownArm = current.arm();
            shownBread = current.bread();
            int crossed = BaguetteMotion.bitten(age, DrinkController.duration());
            // Catches up when several bites pass in one frame, e.g. bites 1 and crossed 3 plays
            // cues 1 and 2 and leaves bites at 3.
            while (bites < crossed) {
                AnimationSoundTimeline.Cue cue =
                        BaguetteMotion.eatingSounds(DrinkController.duration()).get(bites++);
                FoodEatingParticles.bite();
                DrinkAudio.play(cue.event(), cue.volume(), cue.pitch());
            }
        }

        var pose = new PoseStack();
        set(pose, shownArm);
        // An invisible player still shows the bread, only the arm and sleeve are skipped.
        if (!minecraft.player.isInvisible()) {
            var hand = event.getMultiBufferSource()
                    .getBuffer(RenderType.entityCutoutNoCull(skin));
            VanillaHands.part(slim, side, false).render(pose, hand,
                    event.getPackedLight(), OverlayTexture.NO_OVERLAY);
            if (sleeve) VanillaHands.part(slim, side, true).render(pose, hand,
                    event.getPackedLight(), OverlayTexture.NO_OVERLAY);
        }
        // Draws 4 - bites pieces, so nothing after the fourth bite.
        if (bites < 4) {
            set(pose, shownBread);
            BaguetteRenderer.draw(pose, event.getMultiBufferSource(), event.getPackedLight(),
                    4 - bites);
        }
        return true;
    }

    /**
     * Builds the bite frame from the bottle rig of the baguette catalog profile under the DRINK
     * action; the hand matrix is scaled by 0.70 and then gets the same palm-space mirror and
     * offset as VanillaHands.toPalmSpace.
     */
    private static UprightBaguetteMotion.Frame eating(double age, int duration) {
        var profile = DrinkCatalog.find("belbevex:baguettes");
        var body = BaguetteMotion.sample(BottleMotion.Action.DRINK, age, duration, false);
        var rig = BaguetteMotion.rig(profile, body, BottleMotion.Action.DRINK, age,
                duration, side, slim);
        var offset = BottleFraming.offset(rig, BottleMotion.Action.DRINK, age, duration,
                false, profile);
        var bread = new Matrix4f().translation(offset).translate(rig.bottle().position())
                .rotate(rig.bottle().rotation()).scale(profile.renderScale());
        var hand = new Matrix4f().translation(offset).translate(rig.hand().position())
                .rotate(rig.hand().rotation()).scale(0.70f).scale(-1, 1, -1)
                .translate(side * (slim ? 0.5f : 1f) / 16f, -10f / 16f, 0);
        return new UprightBaguetteMotion.Frame(hand, bread);
    }

    private static void set(PoseStack pose, Matrix4f matrix) {
        pose.last().pose().set(matrix);
        // The normal matrix is the inverse-transpose of the pose's 3x3 part so lighting stays
        // right under the mirrored and scaled matrices.
        pose.last().normal().set(matrix).invert().transpose();
    }

    public static String stage() {
        // Checks run in order, so each label covers ages from the previous threshold up to its
        // own; past the intro it reports mouth_toss while the final piece is visible, otherwise
        // the bite count.
        if (!active) return "native";
        if (recoveryStart >= 0) return "cancel";
        if (shownAge < UprightBaguetteMotion.RELEASE) return "throw";
        if (shownAge < UprightBaguetteMotion.CATCH) return "airborne";
        if (shownAge < 0) return "catch";
        if (BaguetteMotion.finalPieceVisible(shownAge, DrinkController.duration())) return "mouth_toss";
        return "bite_" + bites;
    }

    private UprightBaguetteRenderer() {
    }
}
