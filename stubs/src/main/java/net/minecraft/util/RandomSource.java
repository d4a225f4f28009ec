// Stand-in for Minecraft's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Backed(new Random());
    }

    static RandomSource create(long seed) {
        // Only setSeed here; Minecraft's RandomSource also has nextInt, nextFloat and more.
        return new Backed(new Random(seed));
    }

    void setSeed(long seed);

    /** Backed by java.util.Random, so a seed gives the same sequence every time. */
    final class Backed implements RandomSource {
        private final Random random;

        private Backed(Random random) {
            this.random = random;
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }
    }
}
