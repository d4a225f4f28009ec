// Stand-in for the class of Punchy's PunchyAnimationManager.POSE_HANDLER (its name is not fixed
// by the mod): plays one first-person pose clip at a time.
package punchy.client.animation;

import net.minecraft.client.main.Out;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import punchy.client.animation.data.AnimationClip;

public class PoseAnimationHandler {
    private AnimationClip current;
    private boolean playing;
    private boolean looping;
    private boolean hold;
    private HumanoidArm arm = HumanoidArm.RIGHT;
    private float blendIn;
    private float blendOut;
    private float speed = 1f;
    /** Seconds into the clip. */
    private float time;

    public void resetImmediate() {
        if (current != null) Out.print("punchy pose reset " + current.name());
        current = null;
        playing = false;
    }

    public AnimationClip getCurrentClip() {
        return current;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playWithBlendFromCurrentDynamic(AnimationClip clip, float speed, boolean hold) {
        current = clip;
        playing = true;
        this.speed = speed;
        this.hold = hold;
        time = 0f;
        InteractionHand source = PunchyAnimationManager.sourceHand;
        int keyframes = clip.tracks().stream().mapToInt(track -> track.size()).sum();
        Out.print("punchy play " + clip.name() + " " + (source == InteractionHand.OFF_HAND ? "off" : "main")
                + " " + arm.name().toLowerCase(), clip.length(), blendIn, clip.tracks().size(), keyframes);
        // A "next" blend applies to one play only.
        blendIn = 0f;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setActiveArm(HumanoidArm arm) {
        this.arm = arm;
    }

    public void setBlendInDurationNext(float seconds) {
        blendIn = seconds;
    }

    public void setBlendOutDurationNext(float seconds) {
        blendOut = seconds;
    }

    public void stopImmediateWithBlendOut() {
        if (current != null) Out.print("punchy stop " + current.name(), blendOut);
        blendOut = 0f;
        current = null;
        playing = false;
    }

    /** One client tick of play: a clip that is not looped or held ends at its length. */
    void tick() {
        if (!playing) return;
        time += speed / 20f;
        if (time < current.length()) return;
        if (looping || current.loops()) {
            time %= current.length();
        } else if (!hold && !current.holdsLastFrame()) {
            Out.print("punchy clip end " + current.name());
            current = null;
            playing = false;
        }
    }
}
