// Stand-in for Punchy's InspectActionTracker: an inspect of the held item, for Punchy to animate.
package punchy.client.state;

import net.minecraft.client.main.Out;

public final class InspectActionTracker {
    private InspectActionTracker() {
    }

    public static void record() {
        Out.print("punchy inspect");
    }
}
