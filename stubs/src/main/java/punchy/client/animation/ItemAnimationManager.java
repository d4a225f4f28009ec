// Stand-in for Punchy's ItemAnimationManager: per-hand persistent item-animation types.
package punchy.client.animation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;

public final class ItemAnimationManager {
    /** Nothing in this stand-in sets one, so clearing finds none. */
    private static final Map<InteractionHand, String> PERSISTENT = new EnumMap<>(InteractionHand.class);

    private ItemAnimationManager() {
    }

    public static void clearPersistentType(InteractionHand hand, String type) {
        PERSISTENT.remove(hand, type);
    }
}
