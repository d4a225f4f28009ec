/*
 * Loads hand boxes per container id from a JSON resource when the class initialises, and turns
 * them into clipping planes. Each box comes from a min and max corner plus a transform that
 * rotates about an origin, optionally stretches, and lifts by shiftY. occlusion returns one plane
 * list per box. Brewery mugs get all six faces; other containers get the faces and silhouette
 * planes seen from the eye.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4d;
import org.joml.Vector3d;

/** Per-container hand boxes used to clip first-person rendering against the hand. */
public final class HandVolumes {
    public static final class Box {
        private final Vector3d[] corners = new Vector3d[8];
        private final ConvexClip.Plane[] faces = new ConvexClip.Plane[6];
        private final Vector3d center = new Vector3d();

        public Box(Vector3d min, Vector3d max, Matrix4d matrix) {
            // Bits 0, 1 and 2 of i choose max over min for x, y and z. So corner 0 is min, corner
            // 7 is max, and corner i | (1 << axis) is corner i's neighbour along that axis.
            for (int i = 0; i < 8; i++) {
                corners[i] = matrix.transformPosition(new Vector3d(
                        (i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z));
                center.add(corners[i]);
            }
            center.div(8);
            for (int axis = 0; axis < 3; axis++) {
                for (int side = 0; side < 2; side++) {
                    Vector3d normal = matrix.transformDirection(new Vector3d()
                            .setComponent(axis, side == 0 ? -1 : 1)).normalize();
                    // Plane axis*2+side passes through corner 0 for side 0, and through corner
                    // 1<<axis for side 1, which holds the max on that axis.
                    Vector3d point = corners[side << axis];
                    faces[axis * 2 + side] = new ConvexClip.Plane(normal.x, normal.y, normal.z, normal.dot(point));
                }
            }
        }

        /** All six face planes of the box. */
        public List<ConvexClip.Plane> interior() { return List.of(faces); }

        /** Contour visible from `eye`: front-facing face planes plus silhouette-edge planes. */
        public List<ConvexClip.Plane> occlusion(Vector3d eye) {
            boolean[] front = new boolean[6];
            boolean any = false;
            // A box seen from outside shows at most three faces and six silhouette edges, hence a
            // capacity of 9.
            List<ConvexClip.Plane> result = new ArrayList<>(9);
            for (int i = 0; i < 6; i++) {
                front[i] = faces[i].distance(eye) > 1.0e-8;
                if (front[i]) { result.add(faces[i]); any = true; }
            }
            if (!any) return interior();
            for (int axis = 0; axis < 3; axis++) {
                for (int i = 0; i < 8; i++) {
                    if ((i & (1 << axis)) != 0) continue;
                    int a = (axis + 1) % 3, b = (axis + 2) % 3;
                    // The edge from corner i along axis borders one face on each of the other two
                    // axes, chosen by i's bits. It is a silhouette edge only when exactly one of
                    // those faces fronts the eye.
                    if (front[a * 2 + ((i >> a) & 1)] == front[b * 2 + ((i >> b) & 1)]) continue;
                    Vector3d point = corners[i], edge = new Vector3d(corners[i | (1 << axis)]).sub(point);
                    Vector3d normal = edge.cross(new Vector3d(eye).sub(point));
                    // A near-zero cross product means the eye lies on the edge's line, so no plane
                    // can be formed.
                    if (normal.lengthSquared() < 1.0e-18) continue;
                    normal.normalize();
                    double distance = normal.dot(point);
                    // Flipping so the box centre satisfies normal·centre ≤ distance gives every
                    // silhouette plane the same orientation toward the box.
                    if (normal.dot(center) > distance) { normal.negate(); distance = -distance; }
                    result.add(new ConvexClip.Plane(normal.x, normal.y, normal.z, distance));
                }
            }
            return result;
        }
    }

    private record Source(double[] min, double[] max, double[] origin, String axis, double angle, boolean rescale, double shiftY) {}
    private static final Map<String, List<Box>> BOXES = load();

    /**
     * Unknown ids get an empty list, so they clip nothing.
     */
    public static List<Box> boxes(DrinkProfile profile) { return BOXES.getOrDefault(profile.id(), List.of()); }

    /** Brewery mugs use the full box interior; other containers use the planes visible from the eye. */
    public static List<List<ConvexClip.Plane>> occlusion(DrinkProfile profile, Vector3d eye) {
        List<List<ConvexClip.Plane>> result = new ArrayList<>();
        for (var box : boxes(profile)) result.add(profile.breweryMug() ? box.interior() : box.occlusion(eye));
        return result;
    }

    private static Map<String, List<Box>> load() {
        try (InputStream input = HandVolumes.class.getResourceAsStream(
                "/assets/belbevex_drink_anim/hand_volumes.json")) {
            if (input == null) throw new IllegalStateException("Missing container hand masks");
            Type type = new TypeToken<Map<String, List<Source>>>() {}.getType();
            Map<String, List<Source>> data = new Gson().fromJson(
                    new InputStreamReader(input, StandardCharsets.UTF_8), type);
            LinkedHashMap<String, List<Box>> result = new LinkedHashMap<>();
            for (var entry : data.entrySet()) {
                List<Box> boxes = new ArrayList<>();
                for (Source source : entry.getValue()) {
                    // Any axis text other than x or z rotates about y.
                    Vector3d axis = switch (source.axis) {
                        case "x" -> new Vector3d(1, 0, 0);
                        case "z" -> new Vector3d(0, 0, 1);
                        default -> new Vector3d(0, 1, 0);
                    };
                    // On points these apply right to left: shift by -origin, optionally scale,
                    // rotate, move back to the origin, then lift by shiftY. So the rotation turns
                    // about origin.
                    Matrix4d transform = new Matrix4d().translate(0, source.shiftY, 0)
                            .translate(source.origin[0], source.origin[1], source.origin[2])
                            .rotate(Math.toRadians(source.angle), axis);
                    if (source.rescale) {
                        // Stretches the two axes across the rotation axis by 1/cos(angle); for 60
                        // degrees that is about 2.
                        double factor = 1.0 / Math.cos(Math.toRadians(source.angle));
                        transform.scale(axis.x == 0 ? factor : 1.0, axis.y == 0 ? factor : 1.0,
                                axis.z == 0 ? factor : 1.0);
                    }
                    transform.translate(-source.origin[0], -source.origin[1], -source.origin[2]);
                    boxes.add(new Box(new Vector3d(source.min), new Vector3d(source.max), transform));
                }
                // copyOf and unmodifiableMap keep the loaded table read-only, while the
                // LinkedHashMap keeps the file's order.
                result.put(entry.getKey(), List.copyOf(boxes));
            }
            return Collections.unmodifiableMap(result);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot load hand masks", exception);
        }
    }

    private HandVolumes() {}
}
