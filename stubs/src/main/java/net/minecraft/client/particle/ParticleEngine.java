// Stand-in for Minecraft's ParticleEngine: makes particles and keeps them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double deltaX, double deltaY, double deltaZ) {
        Particle particle = new Particle(options, x, y, z);
        particles.add(particle);
        return particle;
    }
}
