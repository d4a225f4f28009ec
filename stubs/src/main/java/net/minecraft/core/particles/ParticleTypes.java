// Stand-in for Minecraft's ParticleTypes: only the item crumb particle.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("minecraft:item");

    private ParticleTypes() {
    }
}
