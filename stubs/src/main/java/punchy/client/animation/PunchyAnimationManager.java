// Stand-in for Punchy's PunchyAnimationManager: the first-person pose player and the hand its clip
// belongs to.
package punchy.client.animation;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import punchy.config.PunchyConfig;

public final class PunchyAnimationManager {
    public static final PoseAnimationHandler POSE_HANDLER = new PoseAnimationHandler();
    static InteractionHand sourceHand;

    private PunchyAnimationManager() {
    }

    public static void setSourceHand(Minecraft mc, InteractionHand hand) {
        sourceHand = hand;
    }

    public static void clearSourceHand() {
        sourceHand = null;
    }

    public static boolean isHandBlacklisted(Minecraft mc, InteractionHand hand) {
        return mc.player != null && PunchyConfig.isHandBlacklisted(mc.player, hand);
    }

    /** Punchy's per-tick animation step. */
    public static void tick() {
        POSE_HANDLER.tick();
    }
}
