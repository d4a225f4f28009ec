/*
 * Links local interaction attempts to the swings the server sends back. attempted records each
 * attempt in an InteractionSwingWindow keyed by hand ordinal and tick count. serverSwing asks that
 * window to classify the incoming swing, and asks Punchy's use tracker, through reflection, to
 * play its interact animation only for an ANIMATE reply while nothing else owns the first-person
 * hand. It then performs the vanilla swing. The reflective lookup runs once, and any reflection
 * error disables the adapter for the rest of the session.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Plays Punchy's scripted use animation for server swings that answer a local interaction. */
@Mod.EventBusSubscriber(modid = "belbevex_drink_anim", value = Dist.CLIENT)
public final class PunchyScriptSwing {
    /** Local interaction attempts waiting for the server's swing. */
    private static final InteractionSwingWindow requests = new InteractionSwingWindow();
    /** The local player whose attempts are tracked. */
    private static Player owner;
    /**
     * These are resolved once by available(). failed latches after any reflection error, so later
     * calls return false without trying again.
     */
    private static Method enabled;
    private static Method recordUse;
    private static Object interact;
    private static boolean checked;
    private static boolean failed;

    /** Set while a server swing tied to an interaction is being handled. */
    private static boolean interactionPacket;

    /** Whether the feature is enabled and Punchy's use tracker can be reached. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean available() {
        // The config is checked before the one-time lookup, so a disabled config does not use up
        // that lookup.
        if (!DrinkConfig.ENABLED.get() || !DrinkConfig.PUNCHY_SCRIPT_SWING.get()) {
            return false;
        }
        if (!checked) {
            checked = true;
            if (!ModList.get().isLoaded("punchy")) {
                return false;
            }
            try {
                enabled = Class.forName("punchy.config.PunchyConfig").getMethod("isModEnabled");
                // A raw Class is needed to pass the enum type to Enum.valueOf.
                // IllegalArgumentException covers a missing INTERACT constant.
                Class type = Class.forName("punchy.client.state.UseActionTracker$TriggerType");
                interact = Enum.valueOf(type, "INTERACT");
                recordUse = Class.forName("punchy.client.state.UseActionTracker")
                        .getMethod("recordUse", InteractionHand.class, type);
            } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException e) {
                fail(e);
            }
        }
        // enabled stays null when Punchy is not loaded, and because checked is already set the
        // lookup is not retried.
        if (failed || enabled == null) {
            return false;
        }
        try {
            return (Boolean) enabled.invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            fail(e);
            return false;
        }
    }

    /** Records a local interaction attempt for the given hand. */
    public static void attempted(Player player, InteractionHand hand, boolean locallyHandled) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own attempts are tracked.
        if (player != mc.player || player == null || hand == null) {
            return;
        }
        // When the player object changes, attempts recorded for the previous one are dropped
        // before tracking starts again.
        if (owner != player) {
            reset();
            owner = player;
        }
        // While the adapter is unavailable, attempts are discarded rather than queued.
        if (!available()) {
            requests.clear();
            return;
        }
        // Keyed by hand ordinal and the player's tickCount value.
        requests.attempted(hand.ordinal(), player.tickCount, locallyHandled);
    }

    /** Handles a swing sent by the server, matching it against pending attempts, then swings. */
    public static void serverSwing(LivingEntity entity, InteractionHand hand) {
        // The previous flag is restored in finally, so handlingInteractionPacket is true only
        // while this call runs, including during entity.swing.
        boolean previous = interactionPacket;
        try {
            Minecraft mc = Minecraft.getInstance();
            // A weapon-skill swing counts as an interaction packet even without a matching
            // attempt, but it never triggers Punchy's use animation.
            boolean skill = entity == mc.player && WeaponSkillSignals.serverSwing(hand);
            if (skill) {
                interactionPacket = true;
            }
            if (entity == mc.player && entity == owner && available()) {
                InteractionSwingWindow.Reply reply = requests.reply(hand.ordinal(), entity.tickCount);
                interactionPacket = skill || reply != InteractionSwingWindow.Reply.UNRELATED;
                // The animation is suppressed while an item is in use, this mod's controller or
                // first-person pose is active, attack is held, or a block is being broken.
                boolean busy = mc.player.isUsingItem()
                        || DrinkController.active() || ModelAnimationCompat.ownsFirstPerson()
                        || mc.options.keyAttack.isDown() || mc.gameMode == null
                        || mc.gameMode.isDestroying();
                if (!skill && reply == InteractionSwingWindow.Reply.ANIMATE
                        && !busy && mc.options.getCameraType().isFirstPerson()) {
                    try {
                        recordUse.invoke(null, hand, interact);
                    } catch (ReflectiveOperationException | LinkageError e) {
                        fail(e);
                    }
                }
            }
            // The vanilla swing happens on every call, whether or not Punchy recorded a use.
            entity.swing(hand);
        } finally {
            interactionPacket = previous;
        }
    }

    /**
     * This reports true only during serverSwing, so code reached from the swing can tell an
     * interaction reply from a plain swing.
     */
    public static boolean handlingInteractionPacket() {
        return interactionPacket;
    }

    @SubscribeEvent
    public static void input(InputEvent.InteractionKeyMappingTriggered event) {
        // An attack press clears pending attempts, so a later swing is not matched to an earlier
        // interaction.
        if (event.isAttack()) {
            requests.clear();
        }
    }

    /**
     * Clears attempts, the owner and the packet flag.
     */
    public static void reset() {
        requests.clear();
        owner = null;
        interactionPacket = false;
    }

    /**
     * Latches failed so the adapter stays off, and logs why the vanilla swing is kept.
     */
    private static void fail(Throwable e) {
        failed = true;
        LogUtils.getLogger().warn("Punchy scripted swing adapter unavailable; retaining vanilla swing", e);
    }

    private PunchyScriptSwing() {
    }
}
