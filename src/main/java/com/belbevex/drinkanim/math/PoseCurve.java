/*
 * Interpolates BottleMotion.Pose keyframes with a quintic Hermite spline over seven channels: x,
 * y, z, pitch, yaw, roll and fill. The constructor flattens each pose into points, rejects times
 * that do not strictly increase, and precomputes per-key velocity and acceleration from
 * neighbouring slopes. sample then finds the bracketing pair of keys and blends their values,
 * scaled velocities and accelerations. The keys array is kept as passed.
 */
package com.belbevex.drinkanim.math;

/**
 * Quintic Hermite curve through pose keys, using monotone tangents and
 * estimated accelerations at interior keys.
 */
public final class PoseCurve
{
    public record Key(double time, BottleMotion.Pose pose) {}

    private final Key[] keys;
    /**
     * Velocity and acceleration stay 0 at the first and last keys, so the curve starts and ends at
     * rest.
     */
    private final double[][] points, velocity, acceleration;

    public PoseCurve(final Key... keys)
    {
        this.keys = keys;
        this.points = new double[keys.length][];
        this.velocity = new double[keys.length][7];
        this.acceleration = new double[keys.length][7];
        for (int i = 0; i < keys.length; ++i)
        {
            final BottleMotion.Pose p = keys[i].pose();
            this.points[i] = new double[]{p.x(), p.y(), p.z(), p.pitch(), p.yaw(), p.roll(), p.fill()};
            // Each key is checked against its predecessor, so a duplicate time fails as well.
            if (i > 0 && keys[i].time() <= keys[i - 1].time())
                throw new IllegalArgumentException("Key times must increase");
        }
        for (int i = 1; i < keys.length - 1; ++i)
        {
            for (int j = 0; j < 7; ++j)
            {
                final double h0 = keys[i].time() - keys[i - 1].time();
                final double h1 = keys[i + 1].time() - keys[i].time();
                final double d0 = (this.points[i][j] - this.points[i - 1][j]) / h0;
                final double d1 = (this.points[i + 1][j] - this.points[i][j]) / h1;
                if (d0 * d1 > 0.0D)
                    this.velocity[i][j] = 3.0D * (h0 + h1) / ((2.0D * h1 + h0) / d0 + (h1 + 2.0D * h0) / d1);
                if (d0 != 0.0D && d1 != 0.0D)
                    this.acceleration[i][j] = 2.0D * (d1 - d0) / (h0 + h1);
            }
        }
    }

    public BottleMotion.Pose sample(final double time)
    {
        // Times at or before the first key, or at or after the last, return the stored pose object
        // itself rather than a new one.
        if (time <= this.keys[0].time()) return this.keys[0].pose();
        int b = 1;
        while (b < this.keys.length && time >= this.keys[b].time()) ++b;
        if (b == this.keys.length) return this.keys[b - 1].pose();
        final int a = b - 1;
        final double h = this.keys[b].time() - this.keys[a].time();
        final double u = (time - this.keys[a].time()) / h;
        final double u2 = u * u;
        final double u3 = u2 * u;
        final double u4 = u3 * u;
        final double u5 = u4 * u;
        final double[] value = new double[7];
        for (int j = 0; j < 7; ++j)
        {
            // At u=0 only points[a] counts and at u=1 only points[b]; velocity terms are scaled by
            // h and acceleration terms by h² so the stored per-time rates fit the unit segment.
            value[j] = (1.0D - 10.0D * u3 + 15.0D * u4 - 6.0D * u5) * this.points[a][j]
                + (10.0D * u3 - 15.0D * u4 + 6.0D * u5) * this.points[b][j]
                + (u - 6.0D * u3 + 8.0D * u4 - 3.0D * u5) * h * this.velocity[a][j]
                + (-4.0D * u3 + 7.0D * u4 - 3.0D * u5) * h * this.velocity[b][j]
                + 0.5D * (u2 - 3.0D * u3 + 3.0D * u4 - u5) * h * h * this.acceleration[a][j]
                + 0.5D * (u3 - 2.0D * u4 + u5) * h * h * this.acceleration[b][j];
        }
        return new BottleMotion.Pose(value[0], value[1], value[2], value[3], value[4], value[5], value[6]);
    }
}
