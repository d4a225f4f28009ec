// Stand-in for Punchy's BoneTrack: the keyframes of one bone of a clip.
package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.List;

public class BoneTrack {
    private final List<Keyframe> keyframes = new ArrayList<>();

    /**
     * The bone name is dropped in this stub, unlike Punchy's track, which keeps it.
     */
    public BoneTrack(String bone) {
    }

    public void addKeyframe(Keyframe keyframe) {
        keyframes.add(keyframe);
    }

    // Read by Punchy's pose handler.
    public int size() {
        return keyframes.size();
    }
}
