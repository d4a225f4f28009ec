// Stand-in for Minecraft's LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    /** What the outside mods run on each swing of this player's arm. */
    public static final List<Consumer<InteractionHand>> SWINGS = new ArrayList<>();

    public LocalPlayer(Level level) {
        super(level);
    }

    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        // Minecraft also sends a swing packet here and has no such hook list.
        SWINGS.forEach(swing -> swing.accept(hand));
    }
}
