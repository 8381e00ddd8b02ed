package in2bubble;

import com.mojang.authlib.GameProfile;

import in2bubble.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The host's part for tests: the mod loaded once, as NeoForge loads it, and a fresh world per test. */
public final class TestHost {
    public static final Path CONFIG = Path.of("config", "veinminer.properties");

    static {
        // A static initializer runs once per JVM, on first use of this class, so all tests share
        // one loaded mod.
        IEventBus modBus = BusBuilder.builder().build();
        new VeinMinerMod(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    private TestHost() {
    }

    /** Default settings on disk and in memory; the client has no world, connection or screen. */
    public static void reset() throws IOException {
        // With no file, load writes the defaults back to disk.
        Files.deleteIfExists(CONFIG);
        ModConfig.load();
        // A client with its own settings that it may edit.
        VeinMinerClient.serverControlled = false;
        VeinMinerClient.clientIsServerOperator = true;
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = null;
        minecraft.player = null;
        minecraft.screen = null;
    }

    /** A level on a single-player server owned by {@code owner}, or on a dedicated one when it is null. */
    public static ServerLevel world(GameProfile owner, Difficulty difficulty) {
        return new ServerLevel(new MinecraftServer(owner), difficulty);
    }

    public static GameProfile profile(String name) {
        return new GameProfile(UUID.randomUUID(), name);
    }

    /** Joins a player; the local one is the player of this JVM's client. */
    public static ServerPlayer join(ServerLevel level, GameProfile profile, boolean local) {
        ServerPlayer player = new ServerPlayer(level, profile);
        if (local) {
            // Set before the join, so the client already holds this level and player when it
            // happens.
            Minecraft.getInstance().level = level;
            Minecraft.getInstance().player = player;
        }
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void fill(Level level, Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
                }
            }
        }
    }

    /**
     * Counts only inside x -8..24, y -2..8, z -8..8.
     */
    public static int count(Level level, Block block) {
        int count = 0;
        for (int x = -8; x <= 24; x++) {
            for (int y = -2; y <= 8; y++) {
                for (int z = -8; z <= 8; z++) {
                    count += level.getBlockState(new BlockPos(x, y, z)).getBlock() == block ? 1 : 0;
                }
            }
        }
        return count;
    }

    /**
     * Chains break over later ticks; this runs the server that many.
     */
    public static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.getServer().tickServer();
        }
    }
}
