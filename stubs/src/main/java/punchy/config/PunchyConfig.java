// Stand-in for Punchy's PunchyConfig: its master switch and its per-hand blacklist.
package punchy.config;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class PunchyConfig {
    private static boolean modEnabled = true;
    /** Hands Punchy leaves alone; none by default. */
    private static final Set<InteractionHand> BLACKLIST = EnumSet.noneOf(InteractionHand.class);

    private PunchyConfig() {
    }

    /** Punchy's own hand, equip and render code asks this before animating. */
    public static boolean isModEnabled() {
        return modEnabled;
    }

    public static boolean isHandBlacklisted(Player player, InteractionHand hand) {
        return BLACKLIST.contains(hand);
    }
}
