/*
 * Computes the liquid surface normal from rotation, view pitch, sway and a walking impulse, with
 * pitch and sway limits picked by container kind; jam profiles use JamLiquid.target. contained
 * then flattens a cup or jam normal until the fill fits below the rim, measured with
 * LiquidMesh.fractionBelow over the liquid regions.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LiquidSurface {
	private static final float BOTTLE_VIEW_PITCH = 35.0f;
	private static final double BOTTLE_SLOSH = 0.27, BOTTLE_GAIN = 1.45;
	private static final float CUP_VIEW_PITCH = 30.0f;
	private static final double CUP_SLOSH = 0.22, CUP_GAIN = 1.2;
	public static final float MAX_VIEW_PITCH = 25.0f;
	public static final double MAX_SLOSH = 0.18;

	/** Sinusoidal slosh impulse from walking; zero when not on the ground. */
	public static double walkingImpulse(double limbDistance, double orientedSpeed, boolean onGround) {
		// At most 0.12 in magnitude, as speed is clamped to [0, 0.4] and scaled by 0.3.
		return onGround ? Math.sin(limbDistance * 6.0) * Math.max(0.0, Math.min(0.4, orientedSpeed)) * 0.3 : 0.0;
	}

	private static boolean bottle(DrinkProfile p) { return !p.cup() && !p.can(); }

	public static float viewPitch(float raw) {
		return Math.max(-MAX_VIEW_PITCH, Math.min(MAX_VIEW_PITCH, raw));
	}

	public static float viewPitch(DrinkProfile p, float raw) {
		// Bottles are profiles that are neither cup nor can; what remains falls to MAX_VIEW_PITCH.
		float max = bottle(p) ? BOTTLE_VIEW_PITCH : p.cup() ? CUP_VIEW_PITCH : MAX_VIEW_PITCH;
		return Math.max(-max, Math.min(max, raw));
	}

	public static LiquidMesh.V normal(Quaternionf bottleRotation, float pitch, double swayX, double swayZ, double impulse) {
		return normalWithLimits(bottleRotation, viewPitch(pitch), swayX, swayZ, impulse, 1.0, MAX_SLOSH);
	}

	public static LiquidMesh.V normal(DrinkProfile p, Quaternionf r, float pitch, double sx, double sz, double impulse) {
		if (p.jam()) return JamLiquid.target(r, pitch, sx, sz);
		boolean large = bottle(p);
		return normalWithLimits(r, viewPitch(p, pitch), sx, sz, impulse, large ? BOTTLE_GAIN : p.cup() ? CUP_GAIN : 1, large ? BOTTLE_SLOSH : p.cup() ? CUP_SLOSH : MAX_SLOSH);
	}

	private static LiquidMesh.V normalWithLimits(Quaternionf bottleRotation, float pitch, double swayX, double swayZ, double impulse, double gain, double limit) {
		double rad = Math.toRadians(pitch);
		Vector3f normal = new Vector3f(0, (float) Math.cos(rad), (float) Math.sin(rad));
		new Quaternionf(bottleRotation).conjugate().transform(normal);
		// Impulse adds fully to x but 0.7 to z; e.g. a bottle with swayX 0.2 and no impulse gives
		// x = 0.29, scaled back to the 0.27 cap.
		double x = (swayX + impulse) * gain, z = (swayZ + impulse * 0.7) * gain;
		double length = Math.hypot(x, z);
		if (length > limit) { x *= limit / length; z *= limit / length; }
		return new LiquidMesh.V(normal.x + x, normal.y, normal.z + z).unit();
	}

	/**
	 * Reduces the tilt so that the requested fill stays below the rim.
	 */
	public static LiquidMesh.V contained(DrinkProfile p, LiquidMesh.V normal, double fill) {
		if ((!p.cup() && !p.jam()) || p.liquid().isEmpty()) return normal;
		double hy = Math.hypot(normal.x(), normal.z());
		if (hy < 1.0e-8) return new LiquidMesh.V(0, 1, 0);
		double x = normal.x() / hy, z = normal.z() / hy;
		// The capacity test uses the direction turned by the liquid yaw, while the result keeps
		// the original direction with the new slope.
		double yaw = Math.toRadians(-p.cupShape().liquidYaw());
		double lx = Math.cos(yaw) * x + Math.sin(yaw) * z;
		double lz = -Math.sin(yaw) * x + Math.cos(yaw) * z;
		// The slope never exceeds 35 degrees for jam, 60 for cups, or the normal's own slope, so
		// this only flattens.
		double tan = Math.min(Math.tan(Math.toRadians(p.jam() ? 35.0 : 60.0)), hy / Math.max(1.0e-3, normal.y()));
		double lo = 0, hi = tan;
		// Otherwise bisection finds the largest slope whose capacity reaches fill, assuming
		// capacity falls as slope rises.
		if (capacityAtRim(p, lx, lz, hi) >= fill) lo = hi;
		else for (int i = 0; i < 24; i++) {
			double mid = (lo + hi) * 0.5;
			if (capacityAtRim(p, lx, lz, mid) >= fill) lo = mid; else hi = mid;
		}
		double scale = lo / hy;
		return new LiquidMesh.V(normal.x() * scale, 1, normal.z() * scale).unit();
	}

	private static double capacityAtRim(DrinkProfile p, double lx, double lz, double slope) {
		LiquidMesh.V n = new LiquidMesh.V(lx * slope, 1, lz * slope);
		double maxLevel = p.liquid().stream().mapToDouble(r -> r.max()[1]).max().orElse(0);
		double rim = Math.min(p.mouthY() / 16.0, maxLevel) - 1.0e-5;
		// Plane offset that keeps every region corner at or below the rim.
		double off = Double.POSITIVE_INFINITY;
		for (DrinkProfile.Region r : p.liquid())
			for (double x : new double[] {r.min()[0], r.max()[0]})
				for (double z : new double[] {r.min()[2], r.max()[2]})
					off = Math.min(off, rim + n.x() * x + n.z() * z);
		double kept = 0, total = 0;
		for (DrinkProfile.Region r : p.liquid()) {
			double v = ContainerLiquid.volume(r);
			total += v;
			kept += v * LiquidMesh.fractionBelow(n, off, r.minimum(), r.maximum());
		}
		// Volume-weighted fraction below the plane, or 0 when the regions have no volume.
		return total > 0 ? kept / total : 0;
	}

	private LiquidSurface() {}
}
