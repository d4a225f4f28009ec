// Stand-in for Minecraft's Level: whether it is the client's copy of the world, and the blocks placed in it.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
}
