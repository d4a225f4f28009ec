// Stand-in for Minecraft's SimpleSoundInstance: a sound played once, at a place or relative to the listener.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;

    /** A sound heard at a place in the world, fading with distance, as the level plays them. */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        this(sound.getLocation(), source, volume, pitch, random, false, 0, SoundInstance.Attenuation.LINEAR, x, y, z,
            false);
    }

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        // Looping, delay, attenuation and relativity only shape how a real mixer plays it; nothing here mixes.
        this.location = location;
        // The source and random are dropped too; Minecraft keeps the source as the volume category
        // and uses the random to pick one of the event's sounds.
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }
}
