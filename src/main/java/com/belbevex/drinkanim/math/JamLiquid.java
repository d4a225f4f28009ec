/*
 * Computes the jam surface normal. target turns a clamped pitch through the conjugate of the given
 * rotation, adds a saturated sway offset and caps the tilt at MAX_TILT_DEGREES; State.sample
 * chases that target with two chained slerp followers, keeping its own time and rotations between
 * calls.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Jam surface normal: a direct target plus a smoothed follower. */
public final class JamLiquid {
	public static final double MAX_TILT_DEGREES = 35.0;

	public static LiquidMesh.V target(Quaternionf bodyInverse, float pitch, double swayX, double swayZ) {
		double rad = Math.toRadians(Math.max(-28.0f, Math.min(28.0f, pitch)));
		Vector3f normal = new Quaternionf(bodyInverse).conjugate()
				.transform(new Vector3f(0.0f, (float) Math.cos(rad), (float) Math.sin(rad)));
		// tanh saturates each axis near 0.24, e.g. swayX = 1 gives 0.24 * tanh(3) ≈ 0.239; the
		// check below then caps the combined length at 0.24.
		double x = 0.24 * Math.tanh(swayX * 3.0);
		double z = 0.24 * Math.tanh(swayZ * 3.0);
		double length = Math.hypot(x, z);
		if (length > 0.24) {
			x *= 0.24 / length;
			z *= 0.24 / length;
		}
		normal.add((float) x, 0.0f, (float) z).normalize();
		double side = Math.hypot(normal.x, normal.z);
		double tan = Math.tan(Math.toRadians(MAX_TILT_DEGREES));
		// Also taken when normal.y is zero or negative, folding a downward normal back to the
		// maximum tilt.
		if (side > 1.0e-8 && side > Math.max(0.0f, normal.y) * tan) {
			// Limit the tilt to MAX_TILT_DEGREES by rescaling the horizontal part against +Y.
			return new LiquidMesh.V(normal.x / side * tan, 1.0, normal.z / side * tan).unit();
		}
		return new LiquidMesh.V(normal.x, normal.y, normal.z);
	}

	public static final class State {
		private double last = Double.NaN;
		// Two chained followers smooth the surface toward the target without overshooting it.
		private final Quaternionf drag = new Quaternionf(), surface = new Quaternionf();

		public void reset() {
			last = Double.NaN;
			drag.identity();
			surface.identity();
		}

		public LiquidMesh.V sample(double time, Quaternionf body, float pitch, double vx, double vz) {
			LiquidMesh.V raw = target(body, pitch, vx, vz);
			Quaternionf targetRotation = new Quaternionf().rotationTo(new Vector3f(0f, 1f, 0f),
					new Vector3f((float) raw.x(), (float) raw.y(), (float) raw.z()));
			double dt = time - last;
			last = time;
			// A first call, backwards time or a gap over 0.25 snaps both followers to the target
			// and zeroes dt, so no substeps run.
			if (!Double.isFinite(dt) || dt < 0.0 || dt > 0.25) {
				drag.set(targetRotation);
				surface.set(targetRotation);
				dt = 0.0;
			}
			// Substeps run at 120 per time unit, e.g. dt = 0.05 gives 6 steps of h ≈ 0.0083.
			int steps = (int) Math.ceil(dt * 120.0);
			for (int i = 0; i < steps; i++) {
				double h = dt / steps;
				drag.slerp(targetRotation, (float) (1.0 - Math.exp(-h / 0.18)));
				surface.slerp(drag, (float) (1.0 - Math.exp(-h / 0.24)));
			}
			Vector3f n = surface.transform(new Vector3f(0f, 1f, 0f));
			return new LiquidMesh.V(n.x, n.y, n.z).unit();
		}
	}

	private JamLiquid() {}
}
