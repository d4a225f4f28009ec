// Stand-in for Minecraft's BlockPlaceContext: who places what, from which hand, in which world.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;

    public BlockPlaceContext(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public Level getLevel() { return player.level(); }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return player.getItemInHand(hand); }
    public Player getPlayer() { return player; }
}
