/*
 * Builds a foam layer for the drinks listed in a JSON resource, which is read once when the class
 * loads and also gives each id's texture and UVs. The foam fills the first liquid box, raised to a
 * fixed top. It lies between the liquid plane and a foam plane that sits a slightly wobbling
 * thickness above the liquid at the box centre and is tilted less than the liquid.
 */
package com.belbevex.drinkanim.math;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BeerFoam {
    /**
     * This is loaded during class initialisation, so a missing or unreadable resource throws
     * IllegalStateException there and the class fails to initialise.
     */
    private static final Definition DATA = load();

    private record Definition(List<String> items, Map<String, Texture> variants) {}
    private record Texture(String texture, float[] sideUV, float[] surfaceUV) {}

    private static Definition load() {
        try (var input = BeerFoam.class.getResourceAsStream(
                "/assets/belbevex_drink_anim/beer_foam.json")) {
            if (input == null) throw new IllegalStateException("Missing beer foam resource");
            return new Gson().fromJson(new InputStreamReader(input, StandardCharsets.UTF_8),
                    Definition.class);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Only the items list is checked here. region then expects variants to hold an entry for the
     * same id, or it fails on a null variant.
     */
    public static boolean supports(DrinkProfile profile) {
        return DATA.items().contains(profile.id());
    }

    public static DrinkProfile.Region region(DrinkProfile profile) {
        // Keeps the first liquid box's floor and its x/z extent, but fixes the top at 9.75/16
        // whatever the liquid's own top is.
        DrinkProfile.Region liquid = profile.liquid().get(0);
        Texture variant = DATA.variants().get(profile.id());
        return new DrinkProfile.Region(liquid.min(),
                new double[] {liquid.max()[0], 9.75 / 16.0, liquid.max()[2]},
                variant.sideUV(), variant.surfaceUV(), variant.texture());
    }

    public record Surface(LiquidMesh.V normal, double level) {}

    public static Surface surface(DrinkProfile profile, LiquidMesh.V shared, double fill, double time) {
        var normal = shared.unit();
        var volume = profile.liquid().get(0);
        // The foam takes 18% of the liquid's slope, and the combined slope is then capped at tan
        // 4° ≈ 0.0699 with its direction kept. A normal of (0.5, 0.866, 0) gives 0.577 × 0.18 ≈
        // 0.104, which is scaled down to 0.0699. The .001 floor avoids dividing by zero for a
        // horizontal normal.
        var tilt = normal.x() / Math.max(.001, normal.y()) * 0.18;
        var side = normal.z() / Math.max(.001, normal.y()) * 0.18;
        var length = Math.hypot(tilt, side);
        var maximum = Math.tan(Math.toRadians(4));
        if (length > maximum) {
            tilt *= maximum / length;
            side *= maximum / length;
        }
        var foam = new LiquidMesh.V(tilt, 1, side).unit();
        var sampleX = (volume.min()[0] + volume.max()[0]) * .5;
        var sampleZ = (volume.min()[2] + volume.max()[2]) * .5;
        // Solves the liquid plane n·p = level for y at the box's x/z centre, then keeps that
        // height no lower than the box floor.
        var sampleY = (ContainerLiquid.level(profile.liquid(), normal, fill)
                - normal.x() * sampleX - normal.z() * sampleZ) / Math.max(.001, normal.y());
        sampleY = Math.max(volume.min()[1], sampleY);
        var thickness = (2.25 + .025 * Math.sin(time * .09) + .015 * Math.sin(time * .14 + 1.2)) / 16.0;
        // Below 10% fill the thickness shrinks linearly, so a fill of 0.05 gives half of the
        // 2.25/16 base.
        thickness *= Math.min(1, fill / .1);
        return new Surface(foam, foam.dot(new LiquidMesh.V(
                sampleX, sampleY + thickness, sampleZ)));
    }

    public static List<LiquidMesh.Face> mesh(DrinkProfile profile, LiquidMesh.V shared,
                                             double fill, double time) {
        if (!supports(profile) || fill <= .001) return List.of();
        var region = region(profile);
        var normal = shared.unit();
        var lower = ContainerLiquid.level(profile.liquid(), normal, fill);
        var surface = surface(profile, normal, fill, time);
        var result = new ArrayList<LiquidMesh.Face>();
        for (var polygon : LiquidMesh.clip(surface.normal(), surface.level(),
                region.minimum(), region.maximum())) {
            var clipped = new ArrayList<LiquidMesh.V>();
            // Keeps the part of each polygon on or above the liquid plane, walking the edges
            // starting from the last point. A sign change adds the crossing at t =
            // previous/(previous − value), so −0.2 and 0.3 give t = 0.4.
            var previous = polygon.points().get(polygon.points().size() - 1);
            var previousValue = normal.dot(previous) - lower;
            for (var point : polygon.points()) {
                var value = normal.dot(point) - lower;
                if ((previousValue >= 0) != (value >= 0)) {
                    clipped.add(previous.add(point.sub(previous).mul(
                            previousValue / (previousValue - value))));
                }
                if (value >= 0) clipped.add(point);
                previous = point;
                previousValue = value;
            }
            if (clipped.size() >= 3) {
                result.add(new LiquidMesh.Face(clipped, polygon.normal(), polygon.surface()));
            }
        }
        return result;
    }

    private BeerFoam() {}
}
