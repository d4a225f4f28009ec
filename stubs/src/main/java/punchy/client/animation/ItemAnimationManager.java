// Stand-in for Punchy's ItemAnimationManager: per-hand persistent item-animation types.
package punchy.client.animation;

import net.minecraft.world.InteractionHand;

public final class ItemAnimationManager {
    private ItemAnimationManager() {
    }

    public static void clearPersistentType(InteractionHand hand, String type) {
    }
}
