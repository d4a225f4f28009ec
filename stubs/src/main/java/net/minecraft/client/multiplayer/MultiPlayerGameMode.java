// Stand-in for Minecraft's MultiPlayerGameMode: the client side of using, placing and attacking.
package net.minecraft.client.multiplayer;

import net.minecraft.client.main.Out;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        return stack.getItem().use(player, hand);
    }

    /** Use on a block: a block item places itself; other items have nothing to do there. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() instanceof BlockItem block) return block.place(new BlockPlaceContext(player, hand, hit));
        return InteractionResult.PASS;
    }

    /** The stand-in's entities have no interactions of their own. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) {
        // Only prints a line here, unlike Minecraft, which sends the attack to the server and has
        // the player attack the target.
        Out.print("attack");
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }

    /** The stand-in breaks no blocks. */
    public boolean isDestroying() { return false; }
}
