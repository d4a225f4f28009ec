// Stand-in for Punchy's AnimationIntentCoordinator: grants animation requests by source. With
// nothing else competing here, a request is granted at once.
package punchy.client.animation;

public final class AnimationIntentCoordinator {
    public enum Source {
        SUSTAINED_USE
    }

    private AnimationIntentCoordinator() {
    }

    public static void request(Source source, Runnable action) {
        action.run();
    }
}
