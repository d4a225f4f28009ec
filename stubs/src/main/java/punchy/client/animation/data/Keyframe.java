// Stand-in for Punchy's Keyframe: one bone pose at a time in a clip.
package punchy.client.animation.data;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Keyframe {
    /**
     * This stub drops every argument, unlike Punchy's keyframe, which keeps its time and pose.
     */
    public Keyframe(float time, Vector3f position, Vector3f rotation, Quaternionf rotationQ, Vector3f scale,
                    String interpolation) {
    }
}
