// Stand-in for Minecraft's Level: blocks kept in a map (air where nothing is), and a tally of sounds, particles and drops.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public final Map<String, Integer> tally = new TreeMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final boolean isClientSide;
    private final Difficulty difficulty;

    protected Level(boolean isClientSide, Difficulty difficulty) {
        this.isClientSide = isClientSide;
        this.difficulty = difficulty;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Stores the state only; Minecraft also notifies neighbours and clients.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return blocks.remove(pos) != null;
    }

    /**
     * Always null, as this stub keeps no block entities; Minecraft returns the one at pos.
     */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /**
     * Only counts the sound; Minecraft plays it to nearby players except the one passed in.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        tally.merge("sound " + sound.location(), 1, Integer::sum);
    }
}
