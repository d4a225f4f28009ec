// Stand-in for Minecraft's BlockPlaceContext: who places what, from which hand, in which world, where.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    public BlockPlaceContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    /**
     * Minecraft keeps the level handed to the context, but this stub takes it from the player, so
     * a null player throws here.
     */
    public Level getLevel() { return player.level(); }
    public InteractionHand getHand() { return hand; }
    public ItemStack getItemInHand() { return player.getItemInHand(hand); }
    public Vec3 getClickLocation() { return hit.getLocation(); }
}
