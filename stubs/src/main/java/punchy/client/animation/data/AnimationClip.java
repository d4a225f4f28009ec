// Stand-in for Punchy's AnimationClip: a named clip of bone tracks.
package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.List;

public class AnimationClip {
    private final String name;
    private final float length;
    private final boolean loop;
    private boolean holdOnLastFrame;
    private final List<BoneTrack> tracks = new ArrayList<>();

    public AnimationClip(String name, float length, boolean loop) {
        this.name = name;
        this.length = length;
        this.loop = loop;
    }

    public void setHoldOnLastFrame(boolean hold) {
        holdOnLastFrame = hold;
    }

    /**
     * Effects, timed or not, are dropped in this stub, unlike Punchy's clip, which keeps them.
     */
    public void addEffect(String effect) {
    }

    public void addTimelineEffect(float time, String effect) {
    }

    public void addTrack(BoneTrack track) {
        tracks.add(track);
    }

    // Read by Punchy's pose handler.
    public String name() {
        return name;
    }

    /** Seconds. */
    public float length() {
        return length;
    }

    public boolean loops() {
        return loop;
    }

    public boolean holdsLastFrame() {
        return holdOnLastFrame;
    }

    public List<BoneTrack> tracks() {
        return tracks;
    }
}
