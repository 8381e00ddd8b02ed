// Stand-in for Minecraft's ParticleType; a type with no options is its own ParticleOptions, as SimpleParticleType is.
package net.minecraft.core.particles;

public record ParticleType<T extends ParticleOptions>(String name) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return this;
    }
}
