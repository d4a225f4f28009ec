// Stand-in for Minecraft's DefaultedRegistry: ids both ways, unknown values answering the default id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public T register(ResourceLocation key, T value) {
        // A repeated key replaces the old value here; Minecraft's registries refuse a duplicate
        // key.
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public T get(ResourceLocation key) {
        T value = byKey.get(key);
        return value != null ? value : byKey.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }
}
