/*
 * Fills a set of box regions to one flat liquid surface and meshes it. level bisects plane offsets
 * along the given normal until the liquid below fills the requested share of the total box volume.
 * exposedFaces clips one region at that offset and cuts its horizontal walls wherever another
 * region lies across them, using outsideRectangle and half to split polygons in the XZ plane.
 */
package com.belbevex.drinkanim.math;

import java.util.ArrayList;
import java.util.List;

/** Fills all container regions up to one shared liquid level. */
public final class ContainerLiquid {
    public static double level(List<DrinkProfile.Region> regions,
            LiquidMesh.V normal, double fraction) {
        normal = normal.unit();
        // lo and hi bracket the offset by projecting every box corner onto the unit normal.
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY, volume = 0;
        for (var region : regions) {
            var a = region.minimum();
            var b = region.maximum();
            volume += volume(region);
            for (double x : new double[]{a.x(), b.x()})
            for (double y : new double[]{a.y(), b.y()})
            for (double z : new double[]{a.z(), b.z()}) {
                double d = normal.dot(new LiquidMesh.V(x, y, z));
                lo = Math.min(lo, d);
                hi = Math.max(hi, d);
            }
        }
        // Empty input returns 0 before the unset infinite bounds can reach the search.
        if (regions.isEmpty()) return 0;
        double target = volume * Math.max(0, Math.min(0.999999, fraction));
        // 36 halvings shrink the bracket by about 6.9e10; one unit-high box with an upward normal
        // and fraction 0.5 settles at mid-height.
        for (int i = 0; i < 36; i++) {
            double mid = (lo + hi) / 2, filled = 0;
            for (var region : regions)
                filled += volume(region) * LiquidMesh.fractionBelow(normal, mid,
                        region.minimum(), region.maximum());
            if (filled < target) lo = mid; else hi = mid;
        }
        return (lo + hi) / 2;
    }

    public static double volume(DrinkProfile.Region region) {
        return (region.max()[0] - region.min()[0]) * (region.max()[1] - region.min()[1])
                * (region.max()[2] - region.min()[2]);
    }

    /** Clipped faces of one region; horizontal walls lose the parts covered by adjacent regions. */
    public static List<LiquidMesh.Face> exposedFaces(
            List<DrinkProfile.Region> all, DrinkProfile.Region current,
            LiquidMesh.V normal, double level) {
        var out = new ArrayList<LiquidMesh.Face>();
        for (var face : LiquidMesh.clip(normal, level, current.minimum(),
                current.maximum())) {
            if (face.surface() || Math.abs(face.normal().y()) < 0.99) {
                out.add(face);
                continue;
            }
            double y = face.points().get(0).y();
            // probe sits just past the wall along its normal, so only a region whose height span
            // strictly contains it, the box across the wall, cuts it.
            double probe = y + face.normal().y() * 1e-7;
            var pieces = new ArrayList<List<LiquidMesh.V>>();
            pieces.add(face.points());
            for (var other : all) {
                if (other == current || probe <= other.min()[1]
                        || probe >= other.max()[1]) continue;
                var next = new ArrayList<List<LiquidMesh.V>>();
                for (var piece : pieces)
                    next.addAll(outsideRectangle(piece, other.min()[0],
                            other.min()[2], other.max()[0],
                            other.max()[2]));
                pieces = next;
            }
            for (var piece : pieces)
                if (hasArea(piece))
                    out.add(new LiquidMesh.Face(piece, face.normal(), false));
        }
        return out;
    }

    private static boolean hasArea(List<LiquidMesh.V> points) {
        // Sums fan cross products, which give twice the vector area, so only pieces with area
        // above 5e-10 count.
        if (points.size() < 3) return false;
        var sum = new LiquidMesh.V(0, 0, 0);
        var a = points.get(0);
        for (int i = 1; i < points.size() - 1; i++) {
            var b = points.get(i);
            var c = points.get(i + 1);
            sum = sum.add(b.sub(a).cross(c.sub(a)));
        }
        return sum.dot(sum) > 1e-18;
    }

    private static List<List<LiquidMesh.V>> outsideRectangle(
            List<LiquidMesh.V> input, double minX, double minZ,
            double maxX, double maxZ) {
        var result = new ArrayList<List<LiquidMesh.V>>();
        var inside = input;
        // Each pass peels off the part beyond one edge (x at or below minX, x at or above maxX,
        // then the same for z) and keeps clipping the rest. The pieces are disjoint, and what
        // stays inside the rectangle is dropped.
        for (double[] h : new double[][]{
                {1, 0, minX}, {-1, 0, -maxX},
                {0, 1, minZ}, {0, -1, -maxZ}}) {
            var out = half(inside, h[0], h[1], h[2]);
            if (out.size() >= 3) result.add(out);
            inside = half(inside, -h[0], -h[1], -h[2]);
            if (inside.isEmpty()) break;
        }
        return result;
    }

    private static List<LiquidMesh.V> half(List<LiquidMesh.V> input,
            double a, double b, double c) {
        // Keeps the side where a*x + b*z - c is at most zero, adding an interpolated vertex, with
        // y carried along, where an edge changes sign.
        var out = new ArrayList<LiquidMesh.V>();
        if (input.isEmpty()) return out;
        var previous = input.get(input.size() - 1);
        double pd = a * previous.x() + b * previous.z() - c;
        for (var current : input) {
            double cd = a * current.x() + b * current.z() - c;
            if ((pd < 0) != (cd < 0))
                out.add(previous.add(current.sub(previous).mul(pd / (pd - cd))));
            if (cd <= 0) out.add(current);
            previous = current;
            pd = cd;
        }
        return out;
    }

    private ContainerLiquid() {}
}
