// Stand-in for Punchy's HandEquipStateMachine: lowers the shown item (hand_out) and raises the
// held one (hand_in) when the main hand changes, in first person.
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import punchy.config.PunchyConfig;

public class HandEquipStateMachine {
    /** Ticks each phase lasts. */
    private static final int PHASE_TICKS = 4;
    private static volatile boolean equipActive;
    private static volatile String activeType;
    /** Ticks left of the hand_out phase. */
    private static volatile int handOutGraceTicks;
    private boolean cycleMain;
    /** Null until Punchy has shown something. */
    private ItemStack renderedMain;
    private ItemStack pendingMain = ItemStack.EMPTY;
    private ItemStack pendingOff = ItemStack.EMPTY;
    private int lastHotbarSlot = -1;
    private boolean blacklistTransitionHandIn;
    private int handInTicks;

    public HandEquipStateMachine() {
    }

    public static String getActiveType() {
        return activeType;
    }

    public static boolean isEquipInProgress() {
        return equipActive;
    }

    /** Ends a running equip at once so an action can play; true when there was one. */
    public static boolean abortEquipForAction(Minecraft mc, InteractionHand hand) {
        if (!equipActive) return false;
        Out.print("punchy equip abort " + activeType);
        equipActive = false;
        activeType = null;
        handOutGraceTicks = 0;
        return true;
    }

    public void tick(Minecraft client) {
        LocalPlayer player = client.player;
        // Switched off, Punchy leaves the hands where they are.
        if (player == null || !PunchyConfig.isModEnabled()) return;
        if ("hand_out".equals(activeType)) {
            if (--handOutGraceTicks <= 0) startRaising(player);
            return;
        }
        if ("hand_in".equals(activeType)) {
            if (--handInTicks > 0) return;
            equipActive = false;
            activeType = null;
            cycleMain = false;
            blacklistTransitionHandIn = false;
            Out.print("punchy equip shown " + id(renderedMain));
            return;
        }
        // A cycle ended from outside (an abort) settles on what is held.
        if (cycleMain) {
            renderedMain = player.getMainHandItem().copy();
            cycleMain = false;
        }
        ItemStack main = player.getMainHandItem();
        if (renderedMain != null && ItemStack.isSameItemSameTags(renderedMain, main)
                && player.getInventory().selected == lastHotbarSlot) return;
        cycleMain = true;
        pendingMain = main.copy();
        pendingOff = player.getOffhandItem().copy();
        lastHotbarSlot = player.getInventory().selected;
        // Nothing shown yet: only the raise.
        if (renderedMain == null || renderedMain.isEmpty()) {
            startRaising(player);
            return;
        }
        equipActive = true;
        activeType = "hand_out";
        handOutGraceTicks = PHASE_TICKS;
        Out.print("punchy equip hand_out " + id(renderedMain));
    }

    private void startRaising(LocalPlayer player) {
        renderedMain = player.getMainHandItem().copy();
        equipActive = true;
        activeType = "hand_in";
        handOutGraceTicks = 0;
        handInTicks = PHASE_TICKS;
        Out.print("punchy equip hand_in " + id(renderedMain));
    }

    /** Shows what is held now, with no transition. */
    private void resetToCurrent(LocalPlayer player) {
        renderedMain = player.getMainHandItem().copy();
        pendingMain = renderedMain;
        pendingOff = player.getOffhandItem().copy();
        lastHotbarSlot = player.getInventory().selected;
        cycleMain = false;
        equipActive = false;
        activeType = null;
        handOutGraceTicks = 0;
        handInTicks = 0;
        Out.print("punchy equip reset " + id(renderedMain));
    }

    private static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
