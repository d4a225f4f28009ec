// Stand-in for Minecraft's ClientPacketListener: the client's handling of server packets; here only
// the animate packet's arm swing.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ClientPacketListener {
    /** The server says the entity swung that hand: the client swings it too. */
    public void handleAnimate(Entity entity, InteractionHand hand) {
        // Minecraft's version reads the packet, finds the entity by its id, and also handles
        // wake-up and critical hits. This stub only swings the hand.
        if (entity instanceof LivingEntity living) living.swing(hand);
    }
}
