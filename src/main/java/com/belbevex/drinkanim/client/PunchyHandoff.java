package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Adapts this controller to Punchy's equip animations through reflection, without depending on
 * Punchy at compile time.
 */
public final class PunchyHandoff {
    /** Access to Punchy's equip state for the local player. */
    public interface EquipAccess {
        boolean livelyBites$isCurrent(LocalPlayer player);

        void livelyBites$claim(LocalPlayer player);

        void livelyBites$raise(LocalPlayer player);
    }

    private static EquipAccess equipment;
    private static Method enabled;
    private static Method activeType;
    private static Method resetPose;
    private static Method clearTriggers;
    private static Object handler;
    /**
     * The lookup runs once. After any failure, failed stays true and every entry point reports
     * Punchy unavailable for the rest of the session.
     */
    private static boolean checked;
    private static boolean failed;
    /** Set while this adapter itself calls into Punchy. */
    private static boolean querying;

    public static void bind(EquipAccess value) {
        equipment = value;
    }

    public static boolean querying() {
        return querying;
    }

    public static boolean available() {
        if (!checked) {
            checked = true;
            // checked is already set, so this branch never runs again. enabled stays null, and
            // later calls return false at the check below.
            if (!ModList.get().isLoaded("punchy")) {
                return false;
            }
            try {
                enabled = Class.forName("punchy.config.PunchyConfig").getMethod("isModEnabled");
                activeType = Class.forName("punchy.client.state.HandEquipStateMachine")
                        .getMethod("getActiveType");
                handler = Class.forName("punchy.client.animation.PunchyAnimationManager")
                        .getField("POSE_HANDLER").get(null);
                resetPose = handler.getClass().getMethod("resetImmediate");
                clearTriggers = Class.forName("punchy.client.state.UseActionTracker")
                        .getMethod("clear");
            } catch (ReflectiveOperationException e) {
                fail(e);
            }
        }
        // Also requires equipment to be bound, because ready, raise and resumeInPlace call into
        // it.
        if (failed || enabled == null || equipment == null) {
            return false;
        }
        // Lets other code tell this adapter's own calls into Punchy apart from outside ones.
        querying = true;
        try {
            return (Boolean) enabled.invoke(null);
        } catch (ReflectiveOperationException e) {
            fail(e);
            return false;
        } finally {
            querying = false;
        }
    }

    /** Punchy's active equip phase name, or empty when none is active. */
    public static String phase() {
        if (!available()) {
            return "";
        }
        try {
            Object value = activeType.invoke(null);
            // A null active type maps to an empty string, so callers only need isEmpty().
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            fail(e);
            return "";
        }
    }

    /** Whether a custom hold is due in first person but not yet being rendered. */
    public static boolean pendingCustom() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && DrinkConfig.ENABLED.get()
                && mc.options.getCameraType().isFirstPerson()
                && !UprightBaguetteRenderer.active()
                && !DrinkController.renderable() && !DrinkController.vanillaUseActive()
                && PunchyBaguette.customHold(mc.player.getMainHandItem()) && available();
    }

    /** Whether a Punchy equip transition is running in first person. */
    public static boolean cameraTransition() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && DrinkConfig.ENABLED.get()
                && mc.options.getCameraType().isFirstPerson()
                && !phase().isEmpty();
    }

    /** Claims Punchy's hold if it belongs to the current item and is not handing out. */
    public static boolean ready() {
        // This does not check available(), so equipment must already be bound before it is called.
        if (!phase().equals("hand_out") && equipment.livelyBites$isCurrent(Minecraft.getInstance().player)) {
            equipment.livelyBites$claim(Minecraft.getInstance().player);
            return true;
        }
        return false;
    }

    /** Asks Punchy to raise the hand for the local player. */
    public static boolean raise() {
        if (!available()) {
            return false;
        }
        querying = true;
        try {
            equipment.livelyBites$raise(Minecraft.getInstance().player);
            return true;
        } finally {
            querying = false;
        }
    }

    /** Resets Punchy's pose handler and clears its use triggers. */
    public static void clearPose() {
        // Without a resolved pose handler there is nothing to reset.
        if (resetPose == null) {
            return;
        }
        try {
            resetPose.invoke(handler);
            clearTriggers.invoke(null);
        } catch (ReflectiveOperationException e) {
            fail(e);
        }
    }

    /** Claims Punchy's current hold for the local player. */
    public static void resumeInPlace() {
        if (available()) {
            equipment.livelyBites$claim(Minecraft.getInstance().player);
        }
    }

    /** Records an inspect action in Punchy. */
    public static void inspect() {
        try {
            // The class is looked up on every call, and this is not gated by available(). A lookup
            // failure disables the whole adapter.
            Class.forName("punchy.client.state.InspectActionTracker").getMethod("record").invoke(null);
        } catch (ReflectiveOperationException e) {
            fail(e);
        }
    }

    /**
     * Any reflection failure switches the adapter off permanently and logs the cause.
     */
    private static void fail(Exception e) {
        failed = true;
        LogUtils.getLogger().warn("Punchy equip adapter unavailable; using vanilla handoff", e);
    }

    private PunchyHandoff() {
    }
}
