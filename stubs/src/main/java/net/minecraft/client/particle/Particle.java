// Stand-in for Minecraft's Particle: a live particle; nothing here reads its state.
package net.minecraft.client.particle;

public class Particle {
}
