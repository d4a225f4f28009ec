// Stand-in for Punchy's AttackActionTracker: attack swings recorded for Punchy to animate, each
// played as a short attack clip.
package punchy.client.state;

import net.minecraft.client.main.Out;
import net.minecraft.world.InteractionHand;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public final class AttackActionTracker {
    private AttackActionTracker() {
    }

    public static void recordAttack() {
        Out.print("punchy attack main");
        PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(new AnimationClip("attack", 0.3f, false), 1f, false);
    }

    public static void recordAttack(InteractionHand hand) {
        Out.print("punchy attack " + UseActionTracker.hand(hand));
        PunchyAnimationManager.setSourceHand(null, hand);
        PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(new AnimationClip("attack", 0.3f, false), 1f, false);
    }
}
