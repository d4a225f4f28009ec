// Stand-in for Minecraft's AbstractClientPlayer: a player as the client draws it (skin and arm model).
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    private String modelName = "default";

    protected AbstractClientPlayer(Level level) {
        super(level);
    }

    /** "default" for wide arms, "slim" for three-pixel arms. */
    public String getModelName() { return modelName; }

    public ResourceLocation getSkinTextureLocation() {
        // Always the default Steve skin, unlike Minecraft, which takes the player's own skin.
        return ResourceLocation.parse("textures/entity/player/" + ("slim".equals(modelName) ? "slim" : "wide") + "/steve.png");
    }
}
