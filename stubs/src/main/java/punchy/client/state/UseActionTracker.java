// Stand-in for Punchy's UseActionTracker: use actions recorded per hand for Punchy to animate.
package punchy.client.state;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.main.Out;
import net.minecraft.world.InteractionHand;

public final class UseActionTracker {
    public enum TriggerType {
        INTERACT
    }

    private static final Map<InteractionHand, TriggerType> RECORDED = new EnumMap<>(InteractionHand.class);

    private UseActionTracker() {
    }

    public static void recordUse(InteractionHand hand, TriggerType type) {
        RECORDED.put(hand, type);
        Out.print("punchy use record " + hand(hand) + " " + type);
    }

    /** Said only when something was waiting, as it is asked every tick during a skill charge. */
    public static void discardForHand(InteractionHand hand) {
        if (RECORDED.remove(hand) != null) Out.print("punchy use discard " + hand(hand));
    }

    public static void clear() {
        if (!RECORDED.isEmpty()) Out.print("punchy use clear");
        RECORDED.clear();
    }

    static String hand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? "main" : "off";
    }
}
