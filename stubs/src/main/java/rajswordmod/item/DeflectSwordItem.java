// Stand-in for rajswordmod's deflect sword item class: a sword a right click upgrades (awakens).
package rajswordmod.item;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.main.Out;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

public class DeflectSwordItem extends SwordItem {
    /** Stacks carry no tags here, so the upgraded ones are kept by identity. */
    private static final Set<ItemStack> UPGRADED = Collections.newSetFromMap(new IdentityHashMap<>());

    public DeflectSwordItem() {
        super(7f);
    }

    public static boolean isUpgraded(ItemStack stack) {
        return UPGRADED.contains(stack);
    }

    @Override
    public InteractionResult use(Player player, InteractionHand hand) {
        if (!UPGRADED.add(player.getItemInHand(hand))) return InteractionResult.PASS;
        Out.print("rajswordmod deflect_sword upgraded");
        return InteractionResult.SUCCESS;
    }
}
