/*
 * Maps a point on a clipped liquid face to texture coordinates from its clamped position in the
 * region, picking axes by the face normal's dominant direction.
 */
package com.belbevex.drinkanim.math;

/** UV mapping for a clipped liquid face of one rectangular region. */
public final class LiquidUV {
	public record UV(float u, float v) {}

	public static UV sample(DrinkProfile.Region region, LiquidMesh.Face face, LiquidMesh.V p) {
		LiquidMesh.V n = face.normal();
		double dx = fraction(p.x(), region.min()[0], region.max()[0]);
		// v runs top to bottom.
		double dy = 1.0 - fraction(p.y(), region.min()[1], region.max()[1]);
		double dz = fraction(p.z(), region.min()[2], region.max()[2]);
		boolean floor = Math.abs(n.y()) >= Math.max(Math.abs(n.x()), Math.abs(n.z()));
		double u = floor ? dx : Math.abs(n.x()) > Math.abs(n.z()) ? dz : dx;
		double v = floor ? dz : dy;
		// Caps and floor-like faces use surfaceUV; t holds u0, v0, u1, v1 in sixteenths.
		float[] t = face.surface() || floor ? region.surfaceUV() : region.sideUV();
		return new UV((float) (t[0] + (t[2] - t[0]) * u) / 16.0f, (float) (t[1] + (t[3] - t[1]) * v) / 16.0f);
	}

	private static double fraction(double value, double min, double max) {
		return Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
	}

	private LiquidUV() {}
}
