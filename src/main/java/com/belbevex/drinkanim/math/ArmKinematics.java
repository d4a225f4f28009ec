/*
 * Places the elbow one forearm length back from the palm along the hand's rotated +Y axis, working
 * on new vectors rather than changing the inputs.
 */
package com.belbevex.drinkanim.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ArmKinematics {

    /** Forearm length in hand space. */
    public static final float FOREARM_LENGTH = 0.525F;

    public static Vector3f elbow(Vector3f palmHandSpace, Quaternionf handRotation) {
        return new Vector3f(palmHandSpace).sub(
                handRotation.transform(new Vector3f(0, FOREARM_LENGTH, 0)));
    }

    private ArmKinematics() {
    }
}
