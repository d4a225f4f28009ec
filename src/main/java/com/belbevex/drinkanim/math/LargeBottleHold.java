/*
 * Moves both hands onto large wine bottles while drinking: owns selects profiles, weight gives a
 * blend factor over time, and apply blends hand and helper toward grip poses computed from the
 * current bottle pose, leaving bottle and cork untouched.
 */
package com.belbevex.drinkanim.math;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Re-grips large wine bottles with both hands during the drinking frames. */
public final class LargeBottleHold {
	public static boolean owns(DrinkProfile p) {
		// Size uses the larger of width and depth times scale, e.g. width 8 at scale 0.8 gives 6.4
		// and qualifies.
		return p.wine() && p.style() != DrinkProfile.Style.BRANDY && ContainerAnimations.family(p) != ContainerAnimations.Family.BRANDY && Math.max(p.width(), p.depth()) * p.scale() >= 6.4;
	}

	public static double weight(DrinkProfile p, BottleMotion.Action a, double time, int duration) {
		if (a != BottleMotion.Action.DRINK || !owns(p)) return 0;
		double enter = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration);
		// Product of a smooth term from time 42 over 6 and one minus a term from 12 after the sip
		// end over 8.
		return BottleMotion.smooth((time - 42.0) / 6.0) * (1.0 - BottleMotion.smooth((time - enter - 12.0) / 8.0));
	}

	public static BottleRig.Frame apply(BottleRig.Frame r, DrinkProfile p, BottleMotion.Action action, double time, int duration, int side) {
		float w = (float) weight(p, action, time, duration);
		if (w <= 0) return r;
		float scale = p.renderScale() / 16.0f;
		BottleRig.Transform major = grip(r, p, side, scale), helper = grip(r, p, -side, scale);
		return new BottleRig.Frame(r.bottle(), blend(r.hand(), major, w), blend(r.helper(), helper, w), r.cork(), Math.max(r.assistance(), w));
	}

	private static BottleRig.Transform grip(BottleRig.Frame r, DrinkProfile p, int side, float scale) {
		// Bottle-local hand centres, then world-transform them through the bottle pose.
		Vector3f local = new Vector3f(-side * (p.width() * 0.5f + 0.4f), 0.7f, 0.0f).mul(scale);
		Vector3f pos = r.bottle().rotation().transform(local).add(r.bottle().position());
		// The y axis points from a fixed point toward the grip, z comes from world X crossed with
		// y, and x completes the orthonormal basis.
		Vector3f y = new Vector3f(pos).sub(side * 0.52f, -1.05f, -0.22f).normalize();
		Vector3f z = new Vector3f(1f, 0f, 0f).cross(y).normalize();
		Vector3f x = new Vector3f(y).cross(z).normalize();
		Quaternionf q = new Quaternionf().setFromNormalized(new Matrix3f().setColumn(0, x).setColumn(1, y).setColumn(2, z));
		return new BottleRig.Transform(pos, q);
	}

	private static BottleRig.Transform blend(BottleRig.Transform a, BottleRig.Transform b, float w) {
		return new BottleRig.Transform(new Vector3f(a.position()).lerp(b.position(), w), new Quaternionf(a.rotation()).slerp(b.rotation(), w));
	}

	private LargeBottleHold() {}
}
