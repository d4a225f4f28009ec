// Stand-in for Forge's RegisterKeyMappingsEvent: mods add their key mappings to the game's options.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;
    private final List<KeyMapping> registered = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /** Appends the mapping to the options' list, where the controls screen and key handling find it. */
    public void register(KeyMapping mapping) {
        KeyMapping[] all = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        all[all.length - 1] = mapping;
        options.keyMappings = all;
        registered.add(mapping);
    }

    /** Host helper: the mappings registered through this event, in order. */
    public List<KeyMapping> getKeyMappings() {
        return List.copyOf(registered);
    }
}
