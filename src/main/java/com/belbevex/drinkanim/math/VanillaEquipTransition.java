/*
 * Eases an item's display height toward 0 over 4 ticks or toward 1 over 5 ticks. begin starts from
 * the current height, tick advances one game tick, and previous with height give the render
 * interpolation pair.
 */
package com.belbevex.drinkanim.math;

/** Eased lowering and raising of an equipped item's height. */
public final class VanillaEquipTransition {
    public static final float HIDDEN = 0f;
    public static final int LOWER_TICKS = 4;
    public static final int RAISE_TICKS = 5;

    private float start;
    private float previous;
    private float height = 1f;
    private int age;
    private boolean active;
    private boolean lowering;

    public void begin(boolean lower, float currentHeight) {
        lowering = lower;
        active = true;
        age = 0;
        height = previous = start = currentHeight;
    }

    public boolean tick() {
        if (!active) return false;
        previous = height;
        int duration = lowering ? LOWER_TICKS : RAISE_TICKS;
        // Returns true exactly once, on the tick after the last step. height already equals the
        // target, because eased is 1 at age == duration.
        if (++age > duration) {
            active = false;
            return true;
        }
        double u = (double) age / duration;
        double eased = u * u * u * (u * (u * 6 - 15) + 10);
        // Lowering from 1 at age 2: u = 0.5, eased 0.5, height 0.5.
        height = (float) (start + ((lowering ? HIDDEN : 1f) - start) * eased);
        return false;
    }

    public float previous() { return previous; }
    public float height() { return height; }
    public boolean active() { return active; }
    public boolean lowering() { return lowering; }

    public void reset() {
        active = false;
        age = 0;
        height = previous = 1f;
    }
}
