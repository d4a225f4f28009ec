// Stand-in for Minecraft's ItemCooldowns: ticks left per item before it can be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Item item) { return cooldowns.containsKey(item); }

    /** [ticks left]. */
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {ticks}); }

    public void tick() {
        cooldowns.values().removeIf(cooldown -> --cooldown[0] <= 0);
    }
}
