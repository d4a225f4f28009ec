// Stand-in for Punchy's UseItemStateMachine: the pose for holding right click with an item in use.
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import punchy.config.PunchyConfig;

public class UseItemStateMachine {
    private boolean wasUseDown;
    /** The use pose shown, empty when none. */
    private String pose = "";

    public UseItemStateMachine() {
    }

    /** A use pose starts on the tick the use key goes down with an item in use, and ends when it comes up. */
    public void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        boolean down = mc.options.keyUse.isDown();
        if (down && !wasUseDown && player != null && player.isUsingItem() && PunchyConfig.isModEnabled()) {
            InteractionHand hand = player.getUsedItemHand();
            ItemStack stack = player.getUseItem();
            if (!PunchyConfig.isHandBlacklisted(player, hand)) {
                pose = ConsumeStateMachine.isConsumeStack(stack) ? "consume"
                        : SpearStateMachine.isSpearStack(stack) ? "spear" : "use";
                Out.print("punchy use " + pose + " " + UseActionTracker.hand(hand));
            }
        }
        if (!down && !pose.isEmpty()) {
            Out.print("punchy use end " + pose);
            pose = "";
        }
        wasUseDown = down;
    }

    private void resetPoseStateOnly() {
        if (!pose.isEmpty()) Out.print("punchy use reset " + pose);
        pose = "";
    }
}
