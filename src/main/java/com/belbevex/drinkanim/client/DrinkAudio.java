/*
 * Plays the mod's sounds so they are heard at the listener, with no positional falloff, and keeps
 * at most one playing instance per sound name. Starting a sound stops the earlier instance with
 * the same name. The requested volume is remapped per sound by balancedVolume and then scaled by
 * the VOLUME setting. Nothing plays while SOUNDS is off, and stopAll stops every tracked instance
 * and empties the map.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public final class DrinkAudio {
    /**
     * Keyed by sound path; an entry stays until it is replaced by the next play of that sound or
     * cleared by stopAll.
     */
    private static final Map<String, SoundInstance> PLAYING = new HashMap<>();

    public static void playInspection(String sound, float volume, float pitch) {
        // The 1.7 factor changes where the request falls in the ranged mappings below, and has no
        // effect on fixed-volume sounds.
        play(sound, volume * 1.7f, pitch);
    }

    public static void play(String sound, float volume, float pitch) {
        if (!DrinkConfig.SOUNDS.get()) return;
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        // Not looping, no delay, no attenuation, and relative at 0,0,0, so the sound plays at the
        // listener.
        SimpleSoundInstance instance = new SimpleSoundInstance(
                ResourceLocation.fromNamespaceAndPath("belbevex_drink_anim", sound),
                SoundSource.PLAYERS,
                (float) (balancedVolume(sound, volume) * DrinkConfig.VOLUME.get()), pitch,
                SoundInstance.createUnseededRandom(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true);
        // put returns the earlier instance for this name, which is stopped so the two do not
        // overlap.
        SoundInstance previous = PLAYING.put(sound, instance);
        if (previous != null) sounds.stop(previous);
        sounds.play(instance);
    }

    private static float balancedVolume(String sound, float requested) {
        return switch (sound) {
            // The midpoint request of 0.3825 gives range 0.5 and a volume of 0.335, and the clamp
            // keeps the result between 0.30 and 0.37.
            case "inspect_liquid" -> 0.30f + 0.07f * range(requested, 0.25500003f, 0.51000005f);
            case "slosh" -> 0.23f + 0.09f * range(requested, 0.10f, 0.35f);
            case "inspect_settle" -> 0.32f + 0.09f * range(requested, 0.15300001f, 0.289f);
            case "cap_release" -> 0.34f + 0.04f * range(requested, 0.24f, 0.30f);
            // These sounds use fixed volumes and ignore the request.
            case "cap_twist", "cork_pull" -> 0.32f;
            case "cork" -> 0.44f;
            case "can_open" -> 0.43f;
            default -> requested;
        };
    }

    private static float range(float value, float min, float max) {
        // Maps the value onto 0 to 1 and clamps it; slosh at 0.05 gives a negative fraction,
        // clamped to 0, so its volume is 0.23.
        return Math.max(0, Math.min(1, (value - min) / (max - min)));
    }

    public static void stopAll() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        for (SoundInstance sound : PLAYING.values()) sounds.stop(sound);
        PLAYING.clear();
    }
}
