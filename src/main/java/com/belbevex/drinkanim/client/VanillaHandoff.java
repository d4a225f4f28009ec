/*
 * Animates the vanilla held-item equip height with a VanillaEquipTransition, lowering the old
 * stack and raising the new one. remember records the stack and height each tick while idle. lower
 * starts from that remembered height with a copy of the stack; raise starts from 0 with the new
 * stack. Every change and tick pushes the displayed stack and heights into the item-in-hand
 * renderer through EquipAccess, and maintain repeats that push for a given renderer.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.VanillaEquipTransition;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class VanillaHandoff {
    private static final VanillaEquipTransition MOTION = new VanillaEquipTransition();
    private static ItemStack displayed = ItemStack.EMPTY;
    private static ItemStack beforeTick = ItemStack.EMPTY;
    private static float beforeHeight = 1f;

    public interface EquipAccess {
        void livelyBites$equip(ItemStack stack, float previous, float height);
    }

    public static boolean active() { return MOTION.active(); }

    public static boolean lowering() { return active() && MOTION.lowering(); }

    public static float height() { return MOTION.height(); }

    public static void remember(ItemStack stack, float height) {
        // Recorded only while idle, so lower uses the state from before the transition began.
        if (!active()) {
            beforeTick = stack;
            beforeHeight = height;
        }
    }

    public static void lower() {
        displayed = beforeTick.copy();
        MOTION.begin(true, beforeHeight);
        apply();
    }

    public static void raise(ItemStack stack) {
        displayed = stack.copy();
        MOTION.begin(false, 0f);
        apply();
    }

    /** @return whether lowering has just finished while the handoff is supported. */
    public static boolean tick(ItemStack current, boolean customHold) {
        if (!active()) return false;
        // If the held item changes while not lowering, the motion restarts lowering from the
        // current height so the new item can be raised afterwards.
        if (!MOTION.lowering() && !ItemStack.isSameItemSameTags(displayed, current)) {
            MOTION.begin(true, MOTION.height());
        }
        // Read before tick because tick may end the current phase.
        boolean wasLowering = MOTION.lowering();
        boolean complete = MOTION.tick();
        apply();
        if (!complete) return false;
        if (wasLowering) {
            // With a custom hold, a finished lowering stops here and the caller handles the
            // raise.
            if (customHold) return true;
            // Without a custom hold, a finished lowering raises the current stack at once; a
            // finished raise just returns false.
            raise(current);
        }
        return false;
    }

    public static void maintain(EquipAccess renderer) {
        if (active()) renderer.livelyBites$equip(displayed, MOTION.previous(), MOTION.height());
    }

    private static void apply() {
        ((EquipAccess) Minecraft.getInstance().gameRenderer.itemInHandRenderer).livelyBites$equip(displayed, MOTION.previous(), MOTION.height());
    }

    public static void reset() {
        MOTION.reset();
        displayed = beforeTick = ItemStack.EMPTY;
        beforeHeight = 1f;
    }

    private VanillaHandoff() {
    }
}
