/*
 * Eases walking, sprinting and airborne levels once per tick and turns them into pose and camera
 * bob; tick saves previous values first so the other methods interpolate between the last two
 * ticks with partial, and a SloshSpring adds turning and vertical inertia.
 */
package com.belbevex.drinkanim.math;

/** Walking, sprinting and airborne sway layered onto the drinking pose and camera. */
public final class Locomotion {
	private double weight, oldWeight, run, oldRun, air, oldAir, distance, oldDistance;
	private final SloshSpring inertia = new SloshSpring();

	public void tick(double limbDistance, double horizontalSpeed, boolean onGround, boolean sprinting, double verticalAcceleration, double turn) {
		oldWeight = weight; oldRun = run; oldDistance = distance; distance = limbDistance; oldAir = air;
		// Each level moves a fixed share toward its target per tick; e.g. speed 0.06 targets 0.5,
		// moving weight from 0 to 0.15.
		weight += ((onGround ? Math.min(1.0, horizontalSpeed / 0.12) : 0.0) - weight) * 0.30;
		run += ((sprinting && onGround ? 1.0 : 0.0) - run) * 0.22;
		air += ((onGround ? 0.0 : 1.0) - air) * 0.35;
		inertia.tick(clamp(-turn * 0.002, -0.025, 0.025), clamp(-verticalAcceleration * 0.22, -0.15, 0.15));
	}

	public double run(double partial) { return oldRun + (run - oldRun) * partial; }

	public double cycle(double partial) { return (oldDistance + (distance - oldDistance) * partial) * 0.5; }

	public BottleMotion.Pose apply(BottleMotion.Pose pose, double partial, double amount) {
		double w = (oldWeight + (weight - oldWeight) * partial) * amount;
		double phase = (oldDistance + (distance - oldDistance) * partial) * Math.PI;
		double running = run(partial), upward = oldAir + (air - oldAir) * partial;
		// footfall peaks where c is -1 and only adds bob while running; w already includes amount.
		double c = Math.cos(phase * 2), footfall = Math.pow(Math.max(0, -c), 3) - 0.2122;
		// Inertia terms here skip both w and amount, unlike the camera pitch term.
		return pose.offset(
				Math.sin(phase) * (0.011 + 0.015 * running) * w + inertia.x(partial) * 0.14,
				(c * (0.008 + 0.015 * running) - 0.012 * running * footfall) * w + inertia.z(partial) * 0.78 - upward * 0.018,
				(Math.sin(phase) * (0.003 + 0.006 * running) + 0.010 * running * footfall) * w,
				(c * (0.55 + 1.70 * running) + 0.90 * running * footfall) * w + inertia.z(partial) * 9.0,
				Math.sin(phase) * (1.35 + 2.75 * running) * w + inertia.x(partial) * 9.0);
	}

	public BottleMotion.Camera camera(double partial, BottleMotion.Camera base, double amount) {
		double w = (oldWeight + (weight - oldWeight) * partial) * amount;
		double phase = (oldDistance + (distance - oldDistance) * partial) * Math.PI;
		double running = run(partial);
		// Yaw passes through unchanged.
		return new BottleMotion.Camera(base.pitch() + Math.cos(phase * 2) * (0.08 + 0.22 * running) * w + inertia.z(partial) * 2.8 * amount,
				base.yaw(), base.roll() + Math.sin(phase) * (0.05 + 0.15 * running) * w);
	}

	public void reset(double distanceNow) {
		oldRun = run = oldAir = air = oldWeight = weight = 0;
		// Distance is set to the current value so the next interpolated phase does not jump.
		oldDistance = distance = distanceNow;
		inertia.reset();
	}

	private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
