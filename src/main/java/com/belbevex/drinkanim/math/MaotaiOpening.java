/*
 * Times a two-step cap twist for one bottle id: twist gives the cap angle by tick, lift and
 * wristTurn derive from it, and helper moves the helper hand from the bottle toward the tip with
 * that wrist turn.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Cap-twisting opening for the Maotai bottle. */
public final class MaotaiOpening {
	private MaotaiOpening() {}

	public static boolean owns(DrinkProfile profile) { return profile.id().equals("kaleidoscope_world_liquor:maotai"); }

	/** Two 75 degree twists of the cap, in degrees. */
	public static double twist(double ticks) {
		return 75.0 * BottleMotion.smooth((ticks - 14.0) / 8.0)
				+ 75.0 * BottleMotion.smooth((ticks - 26.0) / 6.0);
	}

	public static double lift(double ticks) {
		// 0.018 scaled by the twist's share of 150 degrees, plus 0.17 from tick 32.
		return 0.018 * twist(ticks) / 150.0 + 0.17 * BottleMotion.smooth((ticks - 32.0) / 5.0);
	}

	/**
	 * Follows the twist, turning the wrist back by 75 degrees between the two twists.
	 */
	public static double wristTurn(double ticks) {
		return twist(ticks) - 75.0 * BottleMotion.smooth((ticks - 22.0) / 4.0);
	}

	public static BottleRig.Transform helper(BottleRig.Transform bottle, Vector3f tip, double ticks, int side) {
		double turn = wristTurn(ticks);
		Vector3f offset = new Vector3f(-side * 0.025f, -0.10f, 0.025f);
		offset.add(-side * (float) (0.018 * BottleMotion.gesturePulse(ticks, 22.0, 4.0)), 0, 0);
		// reach, from tick 6 over 8, drives both position and rotation from the bottle pose toward
		// the tip grip.
		float reach = (float) BottleMotion.smooth((ticks - 6) / 8.0);
		Vector3f position = new Vector3f(bottle.position()).lerp(new Vector3f(tip).add(offset), reach);
		Quaternionf rotation = new Quaternionf(bottle.rotation())
				.slerp(BottleRig.armRotation(new ArmMotion.Pose(16.0, -5.0, turn), -side, true), reach);
		return new BottleRig.Transform(position, rotation);
	}
}
