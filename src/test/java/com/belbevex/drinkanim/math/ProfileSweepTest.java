package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Runs every shipped profile through the per-frame math the hand renderer does. */
class ProfileSweepTest {
    private static final int USE_TICKS = 32;
    private static final BottleMotion.Action[] ACTIONS = {
            BottleMotion.Action.DRAW, BottleMotion.Action.DRINK,
            BottleMotion.Action.INSPECT, BottleMotion.Action.STOW};

    @Test
    void everyProfileAnimatesWithFiniteNumbers() {
        for (DrinkProfile profile : DrinkCatalog.all())
            for (BottleMotion.Action action : ACTIONS)
                for (boolean next : new boolean[] {false, true})
                    sweep(profile, action, next);
    }

    private static void sweep(DrinkProfile p, BottleMotion.Action action, boolean next) {
        // One decoration state per hand side, as the renderer keeps one per held item.
        DecorationMotion.State[] states = {new DecorationMotion.State(), new DecorationMotion.State()};
        int length = AnimationPlayback.ticks(p, action, USE_TICKS);
        for (double elapsed = 0; elapsed <= length; elapsed += 0.25) {
            try {
                frame(p, action, next, elapsed, states);
            } catch (RuntimeException | AssertionError failure) {
                throw new AssertionError(p.id() + " " + action + (next ? " (next)" : "")
                        + " at " + elapsed + ": " + failure, failure);
            }
        }
    }

    private static void frame(DrinkProfile p, BottleMotion.Action action, boolean next,
                              double elapsed, DecorationMotion.State[] states) {
        double age = AnimationPlayback.authored(p, action, elapsed, USE_TICKS);
        BottleMotion.Pose pose = DrinkMotion.sample(p, action, age, USE_TICKS, next);
        pose = DrinkMotion.blendRunning(p, action, pose,
                0.5 * DrinkMotion.idleBlend(p, action, age, USE_TICKS, next));
        check(pose.x(), pose.y(), pose.z(), pose.pitch(), pose.yaw(), pose.roll(), pose.fill(),
                DrinkMotion.assistance(p, action, age, USE_TICKS), DrinkMotion.capLift(p, age));
        BottleMotion.Camera camera = DrinkMotion.camera(p, action, age, USE_TICKS, 1);
        check(camera.pitch(), camera.yaw(), camera.roll());
        if (ServingAnimations.owns(p)) assertTrue(ServingAnimations.propModel(p, action, age) != null);
        for (int side : new int[] {1, -1}) {
            BottleRig.Frame rig = BottleRig.solve(pose, action, age, USE_TICKS, side, side < 0, p);
            rig = EatingMotion.apply(rig, p, action, age, USE_TICKS, 1, side);
            rig = BreathingMotion.apply(rig, elapsed, side);
            DecorationMotion.State state = states[side > 0 ? 0 : 1];
            state.advance(elapsed / 20, rig.bottle().position(), rig.bottle().rotation(), 0.05, -0.05);
            rig = ServingAnimations.sway(p, action, age, rig, state.x(), state.z());
            check(rig.bottle(), rig.hand(), rig.helper(), rig.cork());
            check(rig.assistance());
            Vector3f framing = BottleFraming.offset(rig, action, age, USE_TICKS, next, p, camera.rotation());
            assertTrue(framing.isFinite(), "framing " + framing);
            for (ChocolateCrumbs.Crumb crumb : ChocolateCrumbs.sample(p, action, age, USE_TICKS, side, next, 7))
                assertTrue(crumb.position().isFinite(), "crumb");
            HandVolumes.occlusion(p, new Vector3d(8, 12, -24)).forEach(planes -> planes.forEach(
                    plane -> check(plane.x(), plane.y(), plane.z())));
            liquid(p, rig.bottle().rotation(), pose.fill(), elapsed, state);
        }
    }

    private static void liquid(DrinkProfile p, Quaternionf body, double fill, double time,
                               DecorationMotion.State state) {
        LiquidMesh.V normal = LiquidSurface.normal(p, body, 20f, 0.03, -0.02, 0.01);
        normal = LiquidSurface.contained(p, normal, fill);
        check(normal.x(), normal.y(), normal.z());
        List<LiquidMesh.Face> faces = new ArrayList<>();
        if (p == DrinkCatalog.ORANGE) {
            faces.addAll(LiquidMesh.build(normal, fill));
        } else if (!p.liquid().isEmpty()) {
            double level = ContainerLiquid.level(p.liquid(), normal, fill);
            check(level);
            for (DrinkProfile.Region region : p.liquid()) {
                for (LiquidMesh.Face face : ContainerLiquid.exposedFaces(p.liquid(), region, normal, level)) {
                    faces.add(face);
                    for (LiquidMesh.V point : face.points()) {
                        LiquidUV.UV uv = LiquidUV.sample(region, face, point);
                        check(uv.u(), uv.v());
                    }
                }
            }
            if (BeerFoam.supports(p)) faces.addAll(BeerFoam.mesh(p, normal, fill, time));
        }
        for (LiquidMesh.Face face : faces)
            for (LiquidMesh.V point : face.points()) check(point.x(), point.y(), point.z());
        for (DecorationMotion.Part part : DecorationMotion.parts(p)) {
            DecorationMotion.Transform transform = state.transform(part, p, normal, fill);
            check(new BottleRig.Transform(transform.offset(), transform.rotation()));
            assertTrue(state.ribbonPoint(part, new Vector3f(part.pivot()).add(0, -2, 0)).isFinite(), part.name());
        }
    }

    private static void check(BottleRig.Transform... transforms) {
        for (BottleRig.Transform t : transforms)
            assertTrue(t.position().isFinite() && t.rotation().isFinite(), "transform " + t);
    }

    private static void check(double... values) {
        for (double value : values) assertTrue(Double.isFinite(value), "value " + value);
    }
}
