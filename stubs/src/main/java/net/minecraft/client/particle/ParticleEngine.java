// Stand-in for Minecraft's ParticleEngine: makes particles.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double deltaX, double deltaY, double deltaZ) {
        // Ignores every argument; Minecraft's also adds the new particle to the engine.
        return new Particle();
    }
}
