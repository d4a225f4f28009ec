// Stand-in for Armamentarium's mod class (mod id armamentarium): gives the player its variables.
package net.gqstavo.armamentarium;

import net.gqstavo.armamentarium.network.ArmamentariumModVariables;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.Mod;

@Mod("armamentarium")
public class ArmamentariumMod {
    public ArmamentariumMod() {
        // As Forge's capability attaching does for each player that appears.
        Minecraft.TICKERS.add(() -> {
            var player = Minecraft.getInstance().player;
            if (player != null && player.getCapability(ArmamentariumModVariables.PLAYER_VARIABLES).resolve().isEmpty()) {
                player.attachCapability(ArmamentariumModVariables.PLAYER_VARIABLES,
                        new ArmamentariumModVariables.PlayerVariables());
            }
        });
    }
}
