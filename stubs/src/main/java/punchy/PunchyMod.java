// Stand-in for Punchy's mod class (mod id punchy): builds its state machines and ticks them each
// client tick, with its keys and what its config says about each hand; records an attack on each
// swing of the local player.
package punchy;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.fml.common.Mod;
import punchy.client.PunchyKeys;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.InspectActionTracker;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;

@Mod("punchy")
public class PunchyMod {
    private final HandEquipStateMachine equip = new HandEquipStateMachine();
    private final UseItemStateMachine use = new UseItemStateMachine();
    /** The last blacklist answer per hand, so only changes are said. */
    private final Map<InteractionHand, Boolean> blacklisted = new EnumMap<>(InteractionHand.class);

    public PunchyMod() {
        Minecraft.TICKERS.add(this::tick);
        LocalPlayer.SWINGS.add(hand -> {
            if (PunchyConfig.isModEnabled()) AttackActionTracker.recordAttack(hand);
        });
    }

    private void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        equip.tick(mc);
        use.tick(mc);
        PunchyAnimationManager.tick();
        while (PunchyKeys.INSPECT.consumeClick()) InspectActionTracker.record();
        while (PunchyKeys.WAVE.consumeClick()) Out.print("punchy trigger wave");
        for (InteractionHand hand : InteractionHand.values()) {
            boolean now = PunchyConfig.isHandBlacklisted(mc.player, hand);
            if (Boolean.TRUE.equals(blacklisted.put(hand, now)) != now) {
                Out.print("punchy hand " + (hand == InteractionHand.MAIN_HAND ? "main " : "off ") + (now ? "blacklisted" : "free"));
            }
        }
    }
}
