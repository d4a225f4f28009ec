// Stand-in for Minecraft's ItemCooldowns: ticks left per item before it can be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Item item) { return cooldowns.containsKey(item); }

    /** [ticks left, total]. */
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {ticks, ticks}); }

    public float getCooldownPercent(Item item, float partialTick) {
        int[] cooldown = cooldowns.get(item);
        return cooldown == null ? 0f : Math.max(0f, (cooldown[0] - partialTick) / cooldown[1]);
    }

    public void tick() {
        cooldowns.values().removeIf(cooldown -> --cooldown[0] <= 0);
    }
}
