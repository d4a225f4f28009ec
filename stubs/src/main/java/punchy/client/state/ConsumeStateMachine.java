// Stand-in for Punchy's ConsumeStateMachine: only its test of which stacks get the eat/drink pose.
package punchy.client.state;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public final class ConsumeStateMachine {
    private ConsumeStateMachine() {
    }

    static boolean isConsumeStack(ItemStack stack) {
        return stack.getUseAnimation() == UseAnim.EAT || stack.getUseAnimation() == UseAnim.DRINK;
    }
}
