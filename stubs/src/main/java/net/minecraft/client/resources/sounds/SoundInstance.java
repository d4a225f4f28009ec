// Stand-in for Minecraft's SoundInstance: one playing of a sound, with its place, loudness and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
