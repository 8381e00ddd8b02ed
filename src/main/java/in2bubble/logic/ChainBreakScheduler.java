/*
 * Runs multi-block breaking as a paced server-side animation. submit turns a list of positions
 * into one queued job per player, choosing sounds, batch sizes and particle counts from the first
 * non-air block and the requested style. register hooks a listener that, after every server tick,
 * advances each queued job and drops those that report they are finished or aborted. Each job
 * spends its first ticks on a preview sound and particle cue, then breaks a few blocks per tick,
 * dropping their items, removing them and wearing the tool. The shared map of active jobs is only
 * read and changed by submit and by that tick listener.
 */
package in2bubble.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ChainBreakScheduler {

    /**
     * Number of ticks after the cue before any block breaks; with 2, a job's first two calls only
     * preview and breaking starts on the third.
     */
    private static final int PREVIEW_TICKS = 2;
    /**
     * Holds the active job per player UUID; an entry stays until its job's tick returns true, and
     * while it is there further submissions for that player are ignored.
     */
    private static final Map<UUID, BreakJob> ACTIVE_JOBS = new HashMap<>();

    private ChainBreakScheduler() {
    }

    /**
     * Must run once before submitted jobs make progress; without it entries are never ticked or
     * removed, and adding the listener twice would advance every job twice per server tick.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ChainBreakScheduler::onServerTick);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        tickJobs();
    }

    /**
     * Returns false only when nothing can be queued (client side or no steps); true means a job
     * exists for the player, either the new one or one already running. The visual profile is
     * fixed here from the world as it stands at submission.
     */
    public static boolean submit(
            Level world,
            Player player,
            ItemStack tool,
            List<Step> steps,
            AnimationStyle style
    ) {
        // The empty check also keeps sampleState and the job's first-step lookups from reading
        // index 0 of an empty list.
        if (world.isClientSide() || steps.isEmpty()) {
            return false;
        }

        UUID playerId = player.getUUID();

        // Only one chain-break job per player; further submissions are ignored while it runs.
        if (ACTIVE_JOBS.containsKey(playerId)) {
            return true;
        }

        ACTIVE_JOBS.put(
                playerId,
                new BreakJob(world, player, tool, steps, profile(world, steps, style))
        );

        return true;
    }

    /**
     * Removal goes through the iterator so finished jobs can leave the map while it is being
     * walked; removing through the map inside the loop would throw.
     */
    private static void tickJobs() {
        Iterator<Map.Entry<UUID, BreakJob>> it = ACTIVE_JOBS.entrySet().iterator();

        while (it.hasNext()) {
            BreakJob job = it.next().getValue();

            if (job.tick()) {
                it.remove();
            }
        }
    }

    /**
     * The fixed styles use their own tuned tables, the CUSTOM_ variants blend block-based sounds
     * with a tool-style accent, and CUSTOM infers the accent style from the sampled block.
     */
    private static VisualProfile profile(
            Level world,
            List<Step> steps,
            AnimationStyle style
    ) {
        BlockState sample = sampleState(world, steps);

        return switch (style) {
            case TREE -> treeProfile(steps.size());
            case ORE -> oreProfile(steps.size());
            case SHOVEL -> shovelProfile(sample, steps.size());
            case CUSTOM_TREE -> customProfile(sample, steps.size(), AnimationStyle.TREE);
            case CUSTOM_ORE -> customProfile(sample, steps.size(), AnimationStyle.ORE);
            case CUSTOM_SHOVEL -> customProfile(sample, steps.size(), AnimationStyle.SHOVEL);
            // inferStyleFromState can itself return CUSTOM, in which case customProfile applies no
            // accent override and keeps the block-derived accent.
            case CUSTOM -> customProfile(sample, steps.size(), inferStyleFromState(sample));
        };
    }

    /**
     * Wood sounds with an accent on every third release index, and treeStyle enabling heavier log
     * particles and extra leaf particles.
     */
    private static VisualProfile treeProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);

        return new VisualProfile(
                SoundEvents.WOOD_BREAK,
                0.14F,
                1.20F,
                SoundEvents.CHERRY_WOOD_HIT,
                0.070F,
                1.42F,
                batch,
                soundEvery,
                3,
                true
        );
    }

    private static VisualProfile oreProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);

        return new VisualProfile(
                SoundEvents.STONE_BREAK,
                0.110F,
                1.30F,
                SoundEvents.METAL_STEP,
                0.070F,
                1.16F,
                batch,
                soundEvery,
                3,
                false
        );
    }

    /**
     * Sand is tested before dirt, and anything matching neither falls through to the gravel
     * sounds.
     */
    private static VisualProfile shovelProfile(BlockState sample, int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);

        if (sample.is(BlockTags.SAND)) {
            return new VisualProfile(
                    SoundEvents.SAND_BREAK,
                    0.100F,
                    1.14F,
                    SoundEvents.BRUSH_SAND,
                    0.055F,
                    1.04F,
                    batch,
                    soundEvery,
                    4,
                    false
            );
        }

        if (sample.is(BlockTags.DIRT)) {
            return new VisualProfile(
                    SoundEvents.GRASS_BREAK,
                    0.100F,
                    1.15F,
                    SoundEvents.GRASS_STEP,
                    0.055F,
                    1.38F,
                    batch,
                    soundEvery,
                    4,
                    false
            );
        }

        return new VisualProfile(
                SoundEvents.GRAVEL_BREAK,
                0.100F,
                1.12F,
                SoundEvents.BRUSH_GRAVEL,
                0.055F,
                0.96F,
                batch,
                soundEvery,
                4,
                false
        );
    }

    /**
     * Starts from stone sounds, replaces them with the first matching block family (logs or
     * leaves, sand, dirt, ore or pickaxe-mineable), then lets the tool style override only the
     * accent sound and pitch. Only logs and leaves set treeStyle, whatever toolStyle is.
     */
    private static VisualProfile customProfile(
            BlockState sample,
            int size,
            AnimationStyle toolStyle
    ) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);

        SoundEvent releaseSound = SoundEvents.STONE_BREAK;
        float releaseVolume = 0.110F;
        float releasePitch = 1.25F;
        SoundEvent accentSound = SoundEvents.STONE_STEP;
        float accentVolume = 0.055F;
        float accentPitch = 1.24F;
        boolean treeStyle = false;

        if (sample.is(BlockTags.LOGS) || sample.getBlock() instanceof LeavesBlock) {
            releaseSound = SoundEvents.WOOD_BREAK;
            releaseVolume = 0.130F;
            releasePitch = 1.22F;
            accentSound = SoundEvents.CHERRY_WOOD_HIT;
            accentPitch = 1.38F;
            treeStyle = true;
        } else if (sample.is(BlockTags.SAND)) {
            releaseSound = SoundEvents.SAND_BREAK;
            releasePitch = 1.14F;
            accentSound = SoundEvents.BRUSH_SAND;
            accentPitch = 1.00F;
        } else if (sample.is(BlockTags.DIRT)) {
            releaseSound = SoundEvents.GRASS_BREAK;
            releasePitch = 1.16F;
            accentSound = SoundEvents.GRASS_STEP;
            accentPitch = 1.36F;
        } else if (isOreLike(sample) || sample.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            releaseSound = SoundEvents.STONE_BREAK;
            releasePitch = 1.32F;
            accentSound = SoundEvents.METAL_STEP;
            accentPitch = 1.12F;
        }

        if (toolStyle == AnimationStyle.TREE) {
            accentSound = SoundEvents.CHERRY_WOOD_HIT;
            accentPitch = 1.48F;
        } else if (toolStyle == AnimationStyle.SHOVEL) {
            // Sand keeps the sand brush; every other block, dirt included, gets the gravel brush.
            accentSound = sample.is(BlockTags.SAND)
                    ? SoundEvents.BRUSH_SAND
                    : SoundEvents.BRUSH_GRAVEL;
            accentPitch = 1.06F;
        } else if (toolStyle == AnimationStyle.ORE) {
            accentSound = SoundEvents.COPPER_STEP;
            accentPitch = 1.12F;
        }

        return new VisualProfile(
                releaseSound,
                releaseVolume,
                releasePitch,
                accentSound,
                accentVolume,
                accentPitch,
                batch,
                soundEvery,
                4,
                treeStyle
        );
    }

    /**
     * Blocks broken per tick after the preview: 1 for up to 8 steps, 2 for 9 to 24, 3 above; a
     * 30-step job with no air steps breaks 3 per tick and needs 10 breaking ticks.
     */
    private static int batchSize(int size) {
        return size <= 8 ? 1 : size <= 24 ? 2 : 3;
    }

    /**
     * Spacing of release sounds: every 2nd broken block for up to 12 steps, every 4th for larger
     * jobs.
     */
    private static int soundEvery(int size) {
        return size <= 12 ? 2 : 4;
    }

    /**
     * Returns the first non-air state along the steps; if all are air it returns the first step's
     * state, so a state is always returned. steps must be non-empty.
     */
    private static BlockState sampleState(Level world, List<Step> steps) {
        for (Step step : steps) {
            BlockState state = world.getBlockState(step.pos());

            if (!state.isAir()) {
                return state;
            }
        }

        return world.getBlockState(steps.get(0).pos());
    }

    /**
     * True when the state is in any of the eight listed ore tags; package-visible, unlike the
     * other helpers.
     */
    static boolean isOreLike(BlockState state) {
        return state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.EMERALD_ORES)
                || state.is(BlockTags.COPPER_ORES);
    }

    /**
     * Checks tree blocks, then shovel-mineable, then ore or pickaxe-mineable, so a block carrying
     * both shovel and pickaxe tags counts as SHOVEL.
     */
    private static AnimationStyle inferStyleFromState(BlockState state) {
        if (state.is(BlockTags.LOGS) || state.getBlock() instanceof LeavesBlock) {
            return AnimationStyle.TREE;
        }

        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            return AnimationStyle.SHOVEL;
        }

        if (isOreLike(state) || state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return AnimationStyle.ORE;
        }

        return AnimationStyle.CUSTOM;
    }

    public enum AnimationStyle {
        TREE,
        ORE,
        SHOVEL,
        CUSTOM_TREE,
        CUSTOM_ORE,
        CUSTOM_SHOVEL,
        CUSTOM
    }

    /**
     * One position to break; damageTool and durabilityCost decide whether and how much the tool is
     * worn for it.
     */
    public record Step(BlockPos pos, boolean damageTool, int durabilityCost) {

        public Step {
            // Stores an immutable copy, so a caller reusing a mutable position while building
            // steps does not shift earlier steps.
            pos = pos.immutable();
        }
    }

    /**
     * batchSize blocks break per tick, a release sound plays on every soundEvery-th broken block,
     * an accent on release indices divisible by accentEvery, and treeStyle raises tree particle
     * counts.
     */
    private record VisualProfile(
            SoundEvent sound,
            float volume,
            float pitch,
            SoundEvent accentSound,
            float accentVolume,
            float accentPitch,
            int batchSize,
            int soundEvery,
            int accentEvery,
            boolean treeStyle
    ) {
    }

    /**
     * Keeps the ItemStack it was given rather than a copy, so wear lands on that same stack and an
     * emptied stack stops the job.
     */
    private static final class BreakJob {

        private final Level world;
        private final Player player;
        private final ItemStack tool;
        private final List<Step> steps;
        private final VisualProfile profile;

        /**
         * index is the next step to examine, tick counts calls to tick(), and soundsPlayed counts
         * broken blocks for sound spacing.
         */
        private int index;
        private int tick;
        private int soundsPlayed;

        private BreakJob(
                Level world,
                Player player,
                ItemStack tool,
                List<Step> steps,
                VisualProfile profile
        ) {
            this.world = world;
            this.player = player;
            this.tool = tool;
            // Copies the list so later changes to the caller's list do not affect the job.
            this.steps = new ArrayList<>(steps);
            this.profile = profile;
        }

        /**
         * Returns true when the job should be removed: the player is gone, the tool stack is
         * empty, the next damaging step would leave the tool too worn, or every step has been
         * examined.
         */
        private boolean tick() {
            if (player.isRemoved()) {
                return true;
            }

            if (tool.isEmpty()) {
                return true;
            }

            // The first call plays the group sound and particle cue once, before tick moves off
            // zero.
            if (tick == 0) {
                playGroupSound();
                emitGroupCue();
            }

            tick++;

            // With PREVIEW_TICKS 2, calls one and two return here (tick 1 and 2), and the third
            // call (tick 3) breaks the first batch.
            if (tick <= PREVIEW_TICKS) {
                return false;
            }

            int brokenThisTick = 0;

            // Air steps, including blocks already removed elsewhere, advance index but not
            // brokenThisTick, so they do not use up the batch.
            while (index < steps.size() && brokenThisTick < profile.batchSize()) {
                Step step = steps.get(index++);
                BlockState state = world.getBlockState(step.pos());

                if (state.isAir()) {
                    continue;
                }

                // An unaffordable step ends the whole job, leaving that step and all later ones
                // unbroken.
                if (step.damageTool() && !canToolSurvive(step.durabilityCost())) {
                    return true;
                }

                breakBlock(step, state);
                brokenThisTick++;
            }

            return index >= steps.size();
        }

        /**
         * Tools that ChainBreakerLogic counts as unbreakable always pass; other non-damageable
         * items fail. Otherwise remaining durability must exceed cost + 2: with max 250 and damage
         * 246, remaining 4 allows cost 1 (4 > 3) but not cost 2 (4 > 4 is false).
         */
        private boolean canToolSurvive(int cost) {
            if (ChainBreakerLogic.isUnbreakableTool(tool)) {
                return true;
            }

            if (!tool.isDamageableItem()) {
                return false;
            }

            return tool.getMaxDamage() - tool.getDamageValue() > cost + 2;
        }

        /**
         * Plays the release sound once at the first step, slightly quieter and lower than the
         * per-block sounds.
         */
        private void playGroupSound() {
            BlockPos pos = steps.get(0).pos();

            world.playSound(
                    null,
                    pos,
                    profile.sound(),
                    SoundSource.BLOCKS,
                    profile.volume() * 0.90F,
                    profile.pitch() * 0.96F
            );
        }

        private void playReleaseSound(BlockPos pos) {
            // Every broken block consumes an index even when no sound plays, so spacing follows
            // blocks broken, not sounds heard.
            int soundIndex = soundsPlayed++;

            if (soundIndex % profile.soundEvery() != 0) {
                return;
            }

            // Cycles pitch by index mod 3: index 0 gives -0.035, index 4 gives 0, index 2 gives
            // +0.035.
            float pitchOffset = ((soundIndex % 3) - 1) * 0.035F;

            world.playSound(
                    null,
                    pos,
                    profile.sound(),
                    SoundSource.BLOCKS,
                    profile.volume(),
                    profile.pitch() + pitchOffset
            );

            // The accent tests the same index, so it only plays alongside a release sound: with
            // soundEvery 2 and accentEvery 4 it joins every other release; with soundEvery 4 and
            // accentEvery 3 only indices 0, 12, 24 and so on.
            if (soundIndex % profile.accentEvery() == 0) {
                world.playSound(
                        null,
                        pos,
                        profile.accentSound(),
                        SoundSource.BLOCKS,
                        profile.accentVolume(),
                        profile.accentPitch()
                );
            }
        }

        /**
         * Spreads the preview over a thinned set of positions: 100 steps give maxCue 36 and stride
         * (100+35)/36 = 3, cueing indices 0, 3, ..., 99, which is 34 positions; 36 or fewer steps
         * cue every one.
         */
        private void emitGroupCue() {
            int maxCue = Math.min(steps.size(), 36);
            int stride = Math.max(1, (steps.size() + maxCue - 1) / maxCue);

            for (int i = 0; i < steps.size(); i += stride) {
                Step step = steps.get(i);
                BlockState state = world.getBlockState(step.pos());

                if (!state.isAir()) {
                    emitParticles(step.pos(), state, profile.treeStyle() ? 2 : 1, 0.018D);
                }
            }
        }

        /**
         * Particles and release sound come first, then drops computed while the block and its
         * block entity are still present, then removal, then tool wear.
         */
        private void breakBlock(Step step, BlockState state) {
            // The flag is raised for the duration of the break and lowered in finally even if a
            // drop or removal throws.
            ChainBreakerLogic.inChainBreaking = true;

            try {
                ItemStack dropTool = tool;

                // Leaves broken with an axe drop as if broken without a tool.
                if (state.getBlock() instanceof LeavesBlock && tool.is(ItemTags.AXES)) {
                    dropTool = ItemStack.EMPTY;
                }

                emitParticles(
                        step.pos(),
                        state,
                        profile.treeStyle() && !(state.getBlock() instanceof LeavesBlock) ? 4 : 2,
                        0.035D
                );

                playReleaseSound(step.pos());

                Block.dropResources(
                        state,
                        world,
                        step.pos(),
                        world.getBlockEntity(step.pos()),
                        player,
                        dropTool
                );

                world.removeBlock(step.pos(), false);

                // Wear and 0.005 food exhaustion apply once per damaging step; unbreakable tools
                // take neither.
                if (step.damageTool() && !ChainBreakerLogic.isUnbreakableTool(tool)) {
                    tool.hurtAndBreak(step.durabilityCost(), player, EquipmentSlot.MAINHAND);
                    player.causeFoodExhaustion(0.005F);
                }
            } finally {
                ChainBreakerLogic.inChainBreaking = false;
            }
        }

        /**
         * Sends block-break particles centred on the block; on a level that is not a ServerLevel
         * nothing is emitted.
         */
        private void emitParticles(BlockPos pos, BlockState state, int count, double speed) {
            if (!(world instanceof ServerLevel serverLevel)) {
                return;
            }

            double x = pos.getX() + 0.5D;
            double y = pos.getY() + 0.55D;
            double z = pos.getZ() + 0.5D;

            serverLevel.sendParticles(
                    new BlockParticleOption(ParticleTypes.BLOCK, state),
                    x,
                    y,
                    z,
                    count,
                    0.34D,
                    0.26D,
                    0.34D,
                    speed
            );

            // Leaves in a tree-style job also get one cherry-leaf particle.
            if (profile.treeStyle() && state.getBlock() instanceof LeavesBlock) {
                serverLevel.sendParticles(
                        ParticleTypes.CHERRY_LEAVES,
                        x,
                        y,
                        z,
                        1,
                        0.28D,
                        0.20D,
                        0.28D,
                        0.010D
                );
            }
        }
    }
}
