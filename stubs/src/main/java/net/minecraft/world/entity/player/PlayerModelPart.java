// Stand-in for Minecraft's PlayerModelPart: the skin layers a player can hide.
package net.minecraft.world.entity.player;

/**
 * Only the sleeves here.
 */
public enum PlayerModelPart {
    LEFT_SLEEVE,
    RIGHT_SLEEVE
}
