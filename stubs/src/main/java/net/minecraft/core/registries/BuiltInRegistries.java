// Stand-in for Minecraft's BuiltInRegistries: the item registry; the host registers items as scripts name them.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(ResourceLocation.parse("minecraft:air"));

    static {
        // Only air here; Minecraft registers every vanilla item.
        ITEM.register(ResourceLocation.parse("minecraft:air"), Items.AIR);
    }

    private BuiltInRegistries() {
    }
}
