/*
 * Checks the liquid surface rules on the shipped regions. Beer foam must stay between the beer's
 * surface and a fixed top, and a tipped cup or jar must keep its surface below its rim. Both tests
 * take the surface as the plane normal·p = level, with level from ContainerLiquid.level for a unit
 * normal and a fill fraction. A point is on or above the liquid when its dot with the normal is at
 * least level.
 */
package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The liquid surface rules, on the shipped liquid regions. */
class LiquidRulesTest {
    private static final double EPSILON = 1e-6;

    @Test
    void beerFoamFloatsBetweenTheBeerAndItsFixedTop() {
        DrinkProfile beer = DrinkCatalog.find("belbevex:light_beer");
        // A slightly tilted normal, made unit length because level and the dot products are
        // measured along it.
        LiquidMesh.V normal = new LiquidMesh.V(0.2, 1, -0.1).unit();
        for (double fill : new double[] {0.05, 0.5, 0.8}) {
            double level = ContainerLiquid.level(beer.liquid(), normal, fill);
            List<LiquidMesh.Face> foam = BeerFoam.mesh(beer, normal, fill, 3);
            assertFalse(foam.isEmpty(), "fill " + fill);
            for (LiquidMesh.Face face : foam)
                for (LiquidMesh.V p : face.points()) {
                    assertTrue(normal.dot(p) >= level - EPSILON, "below the beer at fill " + fill);
                    // 9.75/16 = 0.609375, the foam top in block units.
                    assertTrue(p.y() <= 9.75 / 16 + EPSILON, "above the foam top at fill " + fill);
                }
        }
        // At a fill of 0.001 no foam is made at all.
        assertTrue(BeerFoam.mesh(beer, normal, 0.001, 3).isEmpty());
    }

    @Test
    void cupsAndJarsKeepTheirFillBelowTheRimWhenTipped() {
        // Tipped 50 degrees: steeper than the 35 (jam) and 60 (cup) caps can always hold.
        Vector3f tipped = new Quaternionf().rotateX((float) Math.toRadians(50)).transform(new Vector3f(0, 1, 0));
        LiquidMesh.V raw = new LiquidMesh.V(tipped.x, tipped.y, tipped.z);
        int checked = 0;
        for (DrinkProfile p : DrinkCatalog.all()) {
            if (!(p.cup() || p.jam()) || p.liquid().isEmpty()) continue;
            checked++;
            double top = p.liquid().stream().mapToDouble(r -> r.max()[1]).max().orElseThrow();
            // mouthY is in sixteenths; the rim is the lower of the mouth and the highest liquid
            // region top.
            double rim = Math.min(p.mouthY() / 16, top);
            LiquidMesh.V held = LiquidSurface.contained(p, raw, 0.8);
            // contained must turn the normal back toward upright, raising its y.
            assertTrue(held.y() > raw.y(), p.id());
            // The regions live in the cup's liquid frame, turned by liquidYaw.
            Vector3f local = new Quaternionf().rotateY((float) Math.toRadians(-p.cupShape().liquidYaw()))
                    .transform(new Vector3f((float) held.x(), (float) held.y(), (float) held.z()));
            LiquidMesh.V normal = new LiquidMesh.V(local.x, local.y, local.z).unit();
            double level = ContainerLiquid.level(p.liquid(), normal, 0.8);
            // The surface plane's height over every region corner: clipping hides a spill, this does not.
            for (DrinkProfile.Region region : p.liquid())
                for (double x : new double[] {region.min()[0], region.max()[0]})
                    for (double z : new double[] {region.min()[2], region.max()[2]})
                        assertTrue((level - normal.x() * x - normal.z() * z) / normal.y() <= rim + 1e-4,
                                p.id() + " spills");
        }
        // Exactly ten shipped cups and jars hold liquid; a change here means the data changed.
        assertEquals(10, checked);
    }
}
