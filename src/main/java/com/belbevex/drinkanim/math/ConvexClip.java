/*
 * Removes convex volumes, each an intersection of half-spaces, from a polygon. subtract passes
 * every surviving fragment through subtractOne for each volume in turn. subtractOne peels off the
 * parts outside each plane of one volume and drops what lies inside all of them. Point lets
 * callers carry their own vertex type, with mix giving the vertex at a crossing.
 */
package com.belbevex.drinkanim.math;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

/** Subtraction of convex volumes from polygons. */
public final class ConvexClip {
    public interface Point<T> {
        double x(); double y(); double z();
        T mix(T other, double amount);
    }

    /** Plane {@code x*px + y*py + z*pz = d}; a volume is where every plane's distance is at most zero. */
    public record Plane(double x, double y, double z, double d) {
        public double distance(Point<?> p) {
            return x * p.x() + y * p.y() + z * p.z() - d;
        }

        public double distance(Vector3d p) { return x * p.x + y * p.y + z * p.z - d; }
    }

    /** Subtracts the volumes from the polygon, returning the remaining polygon fragments. */
    public static <T extends Point<T>> List<List<T>> subtract(List<T> polygon,
            List<List<Plane>> volumes) {
        List<List<T>> visible = List.of(polygon);
        for (var volume : volumes) {
            var next = new ArrayList<List<T>>(visible.size() + 2);
            for (var piece : visible) subtractOne(piece, volume, next);
            visible = next;
            if (visible.isEmpty()) break;
        }
        return visible;
    }

    private static <T extends Point<T>> void subtractOne(List<T> input,
            List<Plane> volume, List<List<T>> out) {
        // If every vertex is on or outside one plane, the polygon cannot meet the volume and is
        // kept whole; an empty polygon also passes here.
        for (var plane : volume)
            if (input.stream().allMatch(p -> plane.distance(p) >= 0)) {
                out.add(input);
                return;
            }
        var inside = input;
        for (var plane : volume) {
            var kept = new ArrayList<T>(inside.size() + 1);
            var clipped = new ArrayList<T>(inside.size() + 1);
            var previous = inside.get(inside.size() - 1);
            double previousDistance = plane.distance(previous);
            for (var current : inside) {
                double currentDistance = plane.distance(current);
                // Crossing weight is d_prev/(d_prev - d_cur): distances 2 and -1 give 2/3 of the
                // way to current. On-plane vertices go to the clipped side.
                if ((previousDistance > 0) != (currentDistance > 0)) {
                    var crossing = previous.mix(current, previousDistance /
                            (previousDistance - currentDistance));
                    kept.add(crossing); clipped.add(crossing);
                }
                if (currentDistance > 0) kept.add(current); else clipped.add(current);
                previous = current;
                previousDistance = currentDistance;
            }
            if (kept.size() >= 3) out.add(kept);
            // Fewer than three clipped points means nothing is left inside; a volume with no
            // planes adds nothing, so it removes the whole piece.
            if (clipped.size() < 3) return;
            inside = clipped;
        }
    }

    private ConvexClip() {}
}
