/*
 * Hands out variant indices 0 to VARIANTS-1 from a shuffled bag, refilling it when empty so each
 * value appears once per round.
 */
package com.belbevex.drinkanim.math;

import java.util.Random;

/** Shuffle-bag so all four food animations occur evenly while still avoiding immediate repetition. */
public final class EatingVariants {
    private final Random random;
    private final int[] bag = new int[EatingMotion.VARIANTS];
    private int cursor = bag.length, last = -1;

    public EatingVariants(Random random) { this.random = random; }

    public int next() {
        if (cursor == bag.length) {
            for (int i = 0; i < bag.length; i++) bag[i] = i;
            for (int i = bag.length - 1; i > 0; i--) swap(i, random.nextInt(i + 1));
            // Moving a repeat of the last pick to a random later slot keeps a value from appearing
            // twice in a row across rounds.
            if (bag[0] == last) swap(0, 1 + random.nextInt(bag.length - 1));
            cursor = 0;
        }
        return last = bag[cursor++];
    }

    private void swap(int a, int b) {
        int old = bag[a];
        bag[a] = bag[b];
        bag[b] = old;
    }
}
