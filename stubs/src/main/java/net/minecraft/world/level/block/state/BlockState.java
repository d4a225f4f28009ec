// Stand-in for Minecraft's BlockState: only named here, as the held models are asked with no block.
package net.minecraft.world.level.block.state;

public class BlockState {
}
