// Stand-in for Minecraft's Level: whether it is the client's copy of the world, the blocks placed in it,
// and sounds played at a point.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class Level {
    public final boolean isClientSide;
    /** The whole-block spots that hold a placed block. */
    private final Set<List<Long>> blocks = new HashSet<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    /** Puts a block into the spot that holds the point; false when that spot already holds one. */
    public boolean setBlock(Vec3 point) {
        return blocks.add(List.of((long) Math.floor(point.x), (long) Math.floor(point.y), (long) Math.floor(point.z)));
    }

    /** A sound at that point, heard through the client's sound manager. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Seed fixed at 0 here; Minecraft's client draws a fresh seed for each sound.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch,
            RandomSource.create(0L), x, y, z));
    }
}
