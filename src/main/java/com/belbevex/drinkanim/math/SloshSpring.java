/*
 * Tracks a two-axis slosh offset as a damped spring advanced once per tick. Callers read x and z
 * with a partial tick for smooth rendering, and energy is zero only when position and velocity are
 * all at rest.
 */
package com.belbevex.drinkanim.math;

/**
 * Discrete damped spring stepped per tick and interpolated with render
 * partials. Input impulses are clamped and position is clamped to its range.
 */
public final class SloshSpring {
    private double x;
    private double z;
    private double vx;
    private double vz;
    private double previousX;
    private double previousZ;

    public void tick(double accelerationX, double accelerationZ) {
        previousX = x;
        previousZ = z;
        // The spring pull is 0.2 times position, and velocity keeps 79% each tick. From rest, an
        // acceleration of 0.5 clamps to 0.3, giving vx = 0.237 and x = 0.237.
        vx = (vx + clamp(accelerationX, -0.30, 0.30) - x * 0.20) * 0.79;
        vz = (vz + clamp(accelerationZ, -0.30, 0.30) - z * 0.20) * 0.79;
        x = clamp(x + vx, -0.55, 0.55);
        z = clamp(z + vz, -0.55, 0.55);
    }

    public double x(double partialTick) {
        return previousX + (x - previousX) * partialTick;
    }

    public double z(double partialTick) {
        return previousZ + (z - previousZ) * partialTick;
    }

    public double energy() {
        return Math.abs(x) + Math.abs(z) + Math.abs(vx) + Math.abs(vz);
    }

    public void reset() {
        x = z = vx = vz = previousX = previousZ = 0;
    }

    private static double clamp(double value, double low, double high) {
        return Math.max(low, Math.min(high, value));
    }
}
