// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("minecraft:block");
    public static final ParticleType<?> CHERRY_LEAVES = new ParticleType<>("minecraft:cherry_leaves");

    private ParticleTypes() {
    }
}
