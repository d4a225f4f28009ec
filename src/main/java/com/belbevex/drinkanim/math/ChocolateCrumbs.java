/*
 * Builds the crumb particles for a chocolate drink purely from its inputs, so the same tick always
 * gives the same burst. For each bite start it solves the rig, eating motion and camera frozen at
 * that start tick, finds an emission point toward the cork slot's tip, and throws eight crumbs
 * along short arcs that shrink away. Any action but DRINK, or a profile that is not chocolate,
 * yields an empty list.
 */
package com.belbevex.drinkanim.math;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Deterministic crumb burst for chocolate bites. */
public final class ChocolateCrumbs {
    public record Crumb(Vector3f position, float size, float spin, int index) {}

    public static List<Crumb> sample(DrinkProfile p,
            BottleMotion.Action action, double t, int duration, int effectiveSign,
            boolean slim, int variant) {
        if (action != BottleMotion.Action.DRINK || !ServingAnimations.chocolate(p)) return List.of();
        var out = new ArrayList<Crumb>();
        int bite = 0;
        for (int start : ServingAnimations.bites(p)) {
            // age advances by raiseTicks/960 per tick after the bite; with raiseTicks at 48 that
            // is 0.05 per tick, so a burst lasts 10.4 ticks. bite is counted before the skip, so
            // it keeps each bite's position in the list.
            double local = t - start,
                    age = local * AnimationPlayback.raiseTicks(p) / 960.0;
            bite++;
            if (age < 0 || age >= 0.52) continue;
            var rig = BottleRig.solve(DrinkMotion.sample(p, action, start,
                    duration, true), action, start, duration, effectiveSign,
                    slim, p);
            rig = EatingMotion.apply(rig, p, action, start, duration, variant,
                    effectiveSign);
            Quaternionf camera = DrinkMotion.camera(p, action, start, duration, variant)
                    .rotation();
            // Emit from the bite's edge; later bites sit closer to the holder.
            var source = rig.cork().rotation().transform(
                    ServingAnimations.tip(p)
                            .mul(bite == 1 ? 1F : 0.62F))
                    .add(rig.cork().position());
            source.add(BottleFraming.offset(rig, action, start, duration, true, p, camera));
            camera.transform(source);
            int count = 8;
            for (int i = 0; i < count; i++) {
                // Lifetimes run from 0.38 to 0.50 for i 0 to 6 and wrap back to 0.38 at i 7;
                // spread goes from -1 at i 0 to 1 at i 7; and the -0.95*age² term makes each path
                // rise, then fall.
                double life = 0.38 + (i % 7) * 0.02;
                if (age >= life) continue;
                double spread = (i - (count - 1) / 2D) / ((count - 1) / 2D);
                double y = 0.14 + (i % 3) * 0.035, z = -0.08 - (i % 4) * 0.025;
                var point = new Vector3f(source).add((float) (
                        effectiveSign * (spread * 0.12 * age + (i % 3 - 1) * 0.004)),
                        (float) (y * age - 0.95 * age * age),
                        (float) (z * age + 0.006));
                // The fade begins 0.12 before the crumb's life ends and scales its size down.
                float alpha = (float) (1 - BottleMotion.smooth((age - life + 0.12) / 0.12));
                out.add(new Crumb(point, (0.007F + (i % 3) * 0.002F) * alpha,
                        (float) (i * 0.71 + age * (3.5 + i * 0.4)), i));
            }
        }
        return out;
    }
    private ChocolateCrumbs() {}
}
