/*
 * Produces the liquid polygon for a fixed 0.2 by 0.6 by 0.2 box: build converts a fill fraction to
 * a plane offset by bisection, then clip keeps each box face's part below the plane and closes it
 * with a cap through the crossing points. fractionBelow computes the same volume for any box.
 */
package com.belbevex.drinkanim.math;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the actual planar liquid slice inside one local AABB.
 */
public final class LiquidMesh {
	public static final double WIDTH = 0.2, HEIGHT = 0.6;
	public static final double BOTTOM = 0.06875;
	private static final V MIN = new V(-0.1, BOTTOM, -0.1), MAX = new V(0.1, BOTTOM + HEIGHT, 0.1);

	public record V(double x, double y, double z) {
		public V add(V v) { return new V(x + v.x, y + v.y, z + v.z); }
		public V sub(V v) { return new V(x - v.x, y - v.y, z - v.z); }
		public V mul(double s) { return new V(x * s, y * s, z * s); }
		public double dot(V v) { return x * v.x + y * v.y + z * v.z; }
		public V cross(V v) { return new V(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x); }
		public V unit() { double l = Math.sqrt(dot(this)); return l < 1.0e-12 ? new V(0, 1, 0) : mul(1.0 / l); }
	}

	public record Face(List<V> points, V normal, boolean surface) {}

	public static List<Face> build(V rawNormal, double fill) {
		// Capping fill just under 1 keeps the plane inside the box so a cap still forms.
		if (fill <= 0.0) return List.of();
		V n = rawNormal.unit();
		double d = planeOffset(n, Math.min(0.99999, fill));
		return clip(n, d, MIN, MAX);
	}

	public static List<Face> clip(V n, double d, V min, V max) {
		V p0 = new V(min.x, min.y, min.z), p1 = new V(max.x, min.y, min.z), p2 = new V(max.x, min.y, max.z), p3 = new V(min.x, min.y, max.z);
		V p4 = new V(min.x, max.y, min.z), p5 = new V(max.x, max.y, min.z), p6 = new V(max.x, max.y, max.z), p7 = new V(min.x, max.y, max.z);
		List<List<V>> quads = List.of(List.of(p0, p1, p2, p3), List.of(p4, p7, p6, p5), List.of(p0, p4, p5, p1),
				List.of(p3, p2, p6, p7), List.of(p0, p3, p7, p4), List.of(p1, p5, p6, p2));
		List<Face> out = new ArrayList<>();
		List<V> circuit = new ArrayList<>();
		for (List<V> q : quads) {
			List<V> kept = new ArrayList<>();
			for (int i = 0; i < q.size(); i++) {
				V a = q.get(i), b = q.get((i + 1) % q.size());
				double da = n.dot(a) - d, db = n.dot(b) - d;
				if (da <= 0.0) kept.add(a);
				// da and db differ in sign here, so da - db is never zero.
				if ((da <= 0.0) != (db <= 0.0)) {
					V x = a.add(b.sub(a).mul(da / (da - db)));
					kept.add(x);
					// Each crossing is met by two adjacent faces; points within 1e-7 of one
					// already stored are dropped.
					if (circuit.stream().noneMatch(v -> v.sub(x).dot(v.sub(x)) < 1.0e-14)) circuit.add(x);
				}
			}
			// The quad winding makes this normal point outward, e.g. (0, -1, 0) for the bottom.
			if (kept.size() >= 3) out.add(new Face(kept, q.get(1).sub(q.get(0)).cross(q.get(2).sub(q.get(0))).unit(), false));
		}
		if (circuit.size() >= 3) {
			V centre = circuit.stream().reduce(new V(0, 0, 0), V::add).mul(1.0 / circuit.size());
			// X replaces Y as helper when n is near Y so the cross product stays nonzero; the cap
			// points are then ordered by angle in the u, v plane.
			V u = n.cross(Math.abs(n.y) < 0.9 ? new V(0, 1, 0) : new V(1, 0, 0)).unit(), v = n.cross(u);
			circuit.sort(Comparator.comparingDouble(p -> Math.atan2(p.sub(centre).dot(v), p.sub(centre).dot(u))));
			out.add(new Face(circuit, n, true));
		}
		return out;
	}

	/** Exact fraction of the box volume below the plane {@code n . p = d}. */
	public static double fractionBelow(V n, double d, V min, V max) {
		// base is the smallest n · p over the corners, so height is how far the plane sits above
		// the lowest corner.
		double base = n.x * (n.x >= 0 ? min.x : max.x) + n.y * (n.y >= 0 ? min.y : max.y) + n.z * (n.z >= 0 ? min.z : max.z);
		double[] extent = {Math.abs(n.x) * (max.x - min.x), Math.abs(n.y) * (max.y - min.y), Math.abs(n.z) * (max.z - min.z)};
		double[] axes = new double[3];
		double total = 0, scale = 1; int dims = 0;
		// Axes the plane is parallel to are dropped, lowering the power and factorial.
		for (double e : extent) if (e > 1.0e-9) { axes[dims++] = e; scale *= e; total += e; }
		double height = d - base;
		if (height <= 0.0) return 0.0;
		if (height >= total) return 1.0;
		// Inclusion-exclusion over the box corners.
		double volume = 0;
		for (int mask = 0; mask < 1 << dims; mask++) {
			double t = height;
			for (int j = 0; j < dims; j++) if ((mask & 1 << j) != 0) t -= axes[j];
			// Summed terms are divided by dims! and the product of extents; e.g. n = (1, 1, 0) in
			// a unit box at height 0.5 gives 0.25 / 2 = 0.125, the triangle below the line.
			if (t > 0.0) volume += ((Integer.bitCount(mask) & 1) == 0 ? 1 : -1) * Math.pow(t, dims);
		}
		return Math.max(0.0, Math.min(1.0, volume / (scale * (dims == 3 ? 6 : dims == 2 ? 2 : 1))));
	}

	private static double planeOffset(V n, double fraction) {
		double base = n.x * (n.x >= 0 ? MIN.x : MAX.x) + n.y * (n.y >= 0 ? MIN.y : MAX.y) + n.z * (n.z >= 0 ? MIN.z : MAX.z);
		double[] extent = {Math.abs(n.x) * WIDTH, Math.abs(n.y) * HEIGHT, Math.abs(n.z) * WIDTH};
		double[] axes = new double[3];
		double lo = 0, hi = 0, scale = 1; int dims = 0;
		for (double e : extent) if (e > 1.0e-6) { axes[dims++] = e; hi += e; scale *= e; }
		scale *= dims == 3 ? 6 : dims == 2 ? 2 : 1;
		// Bisect the plane offset until the volume below it matches the fill.
		for (int step = 0; step < 32; step++) {
			double mid = (lo + hi) * 0.5;
			double volume = 0;
			for (int mask = 0; mask < 1 << dims; mask++) {
				double t = mid;
				for (int j = 0; j < dims; j++) if ((mask & 1 << j) != 0) t -= axes[j];
				if (t > 0.0) volume += ((Integer.bitCount(mask) & 1) == 0 ? 1 : -1) * Math.pow(t, dims);
			}
			if (volume / scale < fraction) lo = mid; else hi = mid;
		}
		return base + (lo + hi) * 0.5;
	}
}
