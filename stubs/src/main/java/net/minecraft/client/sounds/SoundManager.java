// Stand-in for Minecraft's SoundManager: plays (after Forge's PlaySoundEvent) and stops sounds, printing what is heard.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.main.Out;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    /** The sound event names each namespace's sounds.json defines, read on first use. */
    private final Map<String, Set<String>> events = new HashMap<>();
    /** Instances started and not stopped (nothing here knows when a sound file ends). */
    private final Set<SoundInstance> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    public void play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance heard = event.getSound();
        if (heard == null) return;
        ResourceLocation id = heard.getLocation();
        if (!known(id)) {
            Out.print("sound unknown " + id);
            return;
        }
        playing.add(heard);
        // Volume and pitch print as given; Minecraft's engine also scales the volume by the
        // source's category setting and actually plays the sound.
        Out.print("sound " + id, heard.getVolume(), heard.getPitch());
    }

    /** Stopping a sound that is not playing does nothing. */
    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) Out.print("stop " + sound.getLocation());
    }

    /** Vanilla's own sounds are all known; a mod's are those its sounds.json names. */
    private boolean known(ResourceLocation id) {
        if (id.getNamespace().equals("minecraft")) return true;
        return events.computeIfAbsent(id.getNamespace(), SoundManager::read).contains(id.getPath());
    }

    private static Set<String> read(String namespace) {
        Set<String> names = new HashSet<>();
        try {
            ClassLoader loader = SoundManager.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/sounds.json"))) {
                try (InputStream in = url.openStream()) {
                    names.addAll(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject().keySet());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return names;
    }
}
