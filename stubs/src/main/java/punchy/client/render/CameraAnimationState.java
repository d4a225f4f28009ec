// Stand-in for Punchy's CameraAnimationState: whether Punchy's camera motion applies now, which is
// while its equip or a pose clip runs.
package punchy.client.render;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.HandEquipStateMachine;

public final class CameraAnimationState {
    private CameraAnimationState() {
    }

    public static boolean isActive() {
        return HandEquipStateMachine.isEquipInProgress() || PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }
}
