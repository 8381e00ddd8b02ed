// Stand-in for Minecraft's ServerLevel: a server-side level that tallies the particles it sends.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Difficulty difficulty) {
        super(false, difficulty);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        // Only adds count to the tally; Minecraft sends particle packets to nearby players.
        tally.merge("particle " + particle.getType().name(), count, Integer::sum);
        return count;
    }
}
