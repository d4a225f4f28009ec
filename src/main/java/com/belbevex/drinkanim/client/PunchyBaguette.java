package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.BaguetteWeapon;
import com.belbevex.drinkanim.math.BottleMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Routes the baguette through Punchy's hand animations when Punchy is available. */
public final class PunchyBaguette {
    /**
     * An empty stack means no request is pending. Otherwise it holds the stack that was held when
     * the request was made.
     */
    private static ItemStack requested = ItemStack.EMPTY;
    private static int slot;
    private static boolean eating;

    /** Whether the stack is the baguette weapon and Punchy is available. */
    public static boolean available(ItemStack stack) {
        return BaguetteWeapon.matches(stack) && PunchyHandoff.available();
    }

    /** Whether an eat request is waiting for Punchy's transition to finish. */
    public static boolean requested() {
        return !requested.isEmpty();
    }

    /** Whether the baguette is currently being eaten through the custom animation. */
    public static boolean eating() {
        return eating;
    }

    /** Drops a pending eat request. */
    public static void cancelRequest() {
        requested = ItemStack.EMPTY;
    }

    /** Whether the supported stack is held with this mod's own pose rather than Punchy's. */
    public static boolean customHold(ItemStack stack) {
        // The custom hold applies when Punchy cannot take the baguette, or while the eat animation
        // is running.
        return DrinkController.supports(stack) && (!available(stack) || eating);
    }

    /** Whether the main-hand baguette is currently left to Punchy. */
    public static boolean nativeHand() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && !DrinkController.renderable()
                && available(mc.player.getMainHandItem());
    }

    /** Handles an action on the baguette; returns whether it was taken over here. */
    public static boolean start(BottleMotion.Action action) {
        Minecraft mc = Minecraft.getInstance();
        if (DrinkController.renderable() || !available(mc.player.getMainHandItem())) {
            return false;
        }
        if (action == BottleMotion.Action.INSPECT) {
            PunchyHandoff.inspect();
            return true;
        }
        if (action != BottleMotion.Action.DRINK) {
            return false;
        }
        // An upright baguette animation that is already running counts as handled.
        if (UprightBaguetteRenderer.active()) {
            return true;
        }
        // With no Punchy transition running, start eating right away.
        if (PunchyHandoff.phase().isEmpty() && UprightBaguetteRenderer.begin()) {
            requested = ItemStack.EMPTY;
            eating = true;
            return false;
        }
        // Otherwise remember the request until the transition ends.
        requested = mc.player.getMainHandItem().copy();
        slot = mc.player.getInventory().selected;
        return true;
    }

    /** Drops a request whose conditions changed and starts it once Punchy is idle. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // The request is dropped as soon as any of these conditions differs from when it was made.
        if (requested() && (mc.player == null || mc.screen != null || !mc.options.getCameraType().isFirstPerson()
                || mc.player.getInventory().selected != slot
                || !ItemStack.isSameItemSameTags(requested, mc.player.getMainHandItem())
                || !PunchyHandoff.available())) {
            requested = ItemStack.EMPTY;
        }
        if (requested() && PunchyHandoff.phase().isEmpty()) {
            // This only clears the request through the check above or when the eat actually
            // starts, so it is retried on later ticks.
            DrinkController.start(BottleMotion.Action.DRINK);
        }
    }

    public static void reset() {
        requested = ItemStack.EMPTY;
        eating = false;
    }

    private PunchyBaguette() {
    }
}
