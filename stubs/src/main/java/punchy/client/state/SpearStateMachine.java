// Stand-in for Punchy's SpearStateMachine: only its test of which stacks get the spear pose.
package punchy.client.state;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public final class SpearStateMachine {
    private SpearStateMachine() {
    }

    static boolean isSpearStack(ItemStack stack) {
        return stack.getUseAnimation() == UseAnim.SPEAR;
    }
}
