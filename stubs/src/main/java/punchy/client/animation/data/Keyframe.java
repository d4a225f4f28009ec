// Stand-in for Punchy's Keyframe: one bone pose at a time in a clip.
package punchy.client.animation.data;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Keyframe {
    private final float time;
    private final Vector3f position;
    private final Vector3f rotation;
    private final Quaternionf rotationQ;
    private final Vector3f scale;
    private final String interpolation;

    public Keyframe(float time, Vector3f position, Vector3f rotation, Quaternionf rotationQ, Vector3f scale,
                    String interpolation) {
        this.time = time;
        this.position = new Vector3f(position);
        this.rotation = new Vector3f(rotation);
        this.rotationQ = new Quaternionf(rotationQ);
        this.scale = new Vector3f(scale);
        this.interpolation = interpolation;
    }
}
