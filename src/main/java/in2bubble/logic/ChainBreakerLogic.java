/*
 * Listens for block breaks and, for a crouching player on the server, turns one break into a
 * chain. The first mode that applies wins, in the order: enabled custom rule, Tree Feller, Vein
 * Miner, Shovel 1x3. Positions come from a breadth-first search over all 26 neighbours or, for the
 * shovel, a straight line ahead. toolSteps wraps each position as a Step that wears the tool, and
 * the list goes to ChainBreakScheduler with an animation style. The broken block itself is never a
 * step, since the event's own break removes it. All settings are read from the shared static
 * fields of ModConfig.
 */
package in2bubble.logic;

import in2bubble.config.ModConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Turns a block broken by a crouching player into a chain of further breaks
 * (custom rule, Tree Feller, Vein Miner or Shovel 1x3) and hands it to the scheduler.
 */
public final class ChainBreakerLogic {

    /**
     * While this is true, every break event is ignored, so breaks made while it is set start no
     * chain of their own.
     */
    public static boolean inChainBreaking = false;

    private ChainBreakerLogic() {
    }

    /**
     * Must be called once to hook onBlockBreak onto the game event bus.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ChainBreakerLogic::onBlockBreak);
    }

    public static boolean isUnbreakableTool(ItemStack stack) {
        return stack.has(DataComponents.UNBREAKABLE);
    }

    private static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        Level world = event.getLevel();

        if (inChainBreaking || world.isClientSide() || !player.isShiftKeyDown()) {
            return;
        }

        BlockPos origin = event.getPos();
        BlockState state = event.getState();
        ItemStack tool = player.getMainHandItem();
        ModConfig.CustomEntry entry = findCustomEntry(state, tool);

        if (entry != null) {
            // The rule's count is capped by the difficulty limit. With a count of 64 and a limit
            // of 16 the chain holds 16 blocks, the origin and 15 steps, and each step costs the
            // difficulty's durability multiplier.
            int limit = Math.min(entry.count, ModConfig.getCustomBlockMaxChainBreakLimit(world));
            List<BlockPos> blocks = collectConnected(world, origin, s -> s.getBlock() == state.getBlock(), limit);
            ChainBreakScheduler.submit(world, player, tool,
                    toolSteps(blocks, ModConfig.getCustomBlockDurabilityMultiplier(world)), customStyle(entry.toolType));
        } else if (ModConfig.isTreeEnabled && state.is(BlockTags.LOGS) && tool.is(ItemTags.AXES)) {
            List<BlockPos> logs = collectConnected(world, origin, s -> s.is(BlockTags.LOGS), ModConfig.MAX_BLOCKS);
            List<ChainBreakScheduler.Step> steps = toolSteps(logs, 1);
            Set<BlockPos> leaves = new HashSet<>();
            // The origin joins the list only after the steps are built, so its neighbours are
            // searched for leaves but it never becomes a step.
            logs.add(origin);

            for (BlockPos log : logs) {
                for (BlockPos pos : neighbours(log)) {
                    // Leaves stop once there are MAX_BLOCKS - 1 steps, so with the origin the
                    // chain stays within MAX_BLOCKS, and the set drops leaves reached from two
                    // logs. Leaves cost no durability: the five-log test tree wears the axe by 5
                    // however many of its 16 leaves fall.
                    if (steps.size() < ModConfig.MAX_BLOCKS - 1
                            && world.getBlockState(pos).getBlock() instanceof LeavesBlock
                            && leaves.add(pos)) {
                        steps.add(new ChainBreakScheduler.Step(pos, false, 0));
                    }
                }
            }

            ChainBreakScheduler.submit(world, player, tool, steps, ChainBreakScheduler.AnimationStyle.TREE);
        } else if (ModConfig.isOreEnabled && ChainBreakScheduler.isOreLike(state) && tool.is(ItemTags.PICKAXES)) {
            // Only the same block as the broken one joins the vein, so ores of another kind and
            // the stone around them stay.
            List<BlockPos> ores = collectConnected(world, origin, s -> s.getBlock() == state.getBlock(), ModConfig.MAX_BLOCKS);
            ChainBreakScheduler.submit(world, player, tool, toolSteps(ores, 1), ChainBreakScheduler.AnimationStyle.ORE);
        } else if (ModConfig.isShovelEnabled && state.is(BlockTags.MINEABLE_WITH_SHOVEL) && tool.is(ItemTags.SHOVELS)) {
            Direction facing = player.getDirection();
            List<BlockPos> ahead = new ArrayList<>();

            // Looks at most two blocks further in the facing direction and stops at the first
            // block a shovel does not mine. Facing north from gravel with glass directly ahead,
            // nothing more breaks.
            for (int distance = 1; distance <= 2; distance++) {
                BlockPos pos = origin.relative(facing, distance);

                if (!world.getBlockState(pos).is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                    break;
                }

                ahead.add(pos);
            }

            ChainBreakScheduler.submit(world, player, tool, toolSteps(ahead, 1), ChainBreakScheduler.AnimationStyle.SHOVEL);
        }
    }

    private static ModConfig.CustomEntry findCustomEntry(BlockState state, ItemStack tool) {
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();

        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            // The first enabled entry, in list order, whose block id and tool both match wins;
            // disabled entries never match.
            if (entry.enabled && blockId.equals(entry.blockId) && matchesTool(tool, entry.toolType)) {
                return entry;
            }
        }

        return null;
    }

    private static boolean matchesTool(ItemStack tool, String toolType) {
        // String.valueOf turns a null tool type into the text null, which falls to default, so
        // such an entry never matches instead of throwing.
        return switch (String.valueOf(toolType)) {
            case "PICKAXE" -> tool.is(ItemTags.PICKAXES);
            case "SHOVEL" -> tool.is(ItemTags.SHOVELS);
            case "AXE" -> tool.is(ItemTags.AXES);
            default -> false;
        };
    }

    private static ChainBreakScheduler.AnimationStyle customStyle(String toolType) {
        // Reached only for a matched entry, so toolType is one of the three names; PICKAXE takes
        // the default.
        return switch (toolType) {
            case "SHOVEL" -> ChainBreakScheduler.AnimationStyle.CUSTOM_SHOVEL;
            case "AXE" -> ChainBreakScheduler.AnimationStyle.CUSTOM_TREE;
            default -> ChainBreakScheduler.AnimationStyle.CUSTOM_ORE;
        };
    }

    /**
     * Blocks connected to the origin (diagonal neighbours count) that match,
     * nearest first, at most {@code limit} counting the origin itself, which is not listed.
     */
    private static List<BlockPos> collectConnected(Level world, BlockPos origin, Predicate<BlockState> matches, int limit) {
        List<BlockPos> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(List.of(origin));
        Deque<BlockPos> queue = new ArrayDeque<>(List.of(origin));

        while (!queue.isEmpty()) {
            for (BlockPos pos : neighbours(queue.poll())) {
                // Checked before each neighbour, so the search stops at limit - 1 positions. A
                // limit of 3 gives two, and a limit of 1 or less returns none, leaving only the
                // origin.
                if (found.size() >= limit - 1) {
                    return found;
                }

                // Each position is tested once, whether or not it matches; the origin is seeded
                // into seen so it is never found again.
                if (seen.add(pos) && matches.test(world.getBlockState(pos))) {
                    found.add(pos);
                    queue.add(pos);
                }
            }
        }

        return found;
    }

    private static List<BlockPos> neighbours(BlockPos pos) {
        // The 26 positions of the 3x3x3 cube around pos, without the centre, in x, then y, then z
        // order.
        List<BlockPos> around = new ArrayList<>(26);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        around.add(pos.offset(dx, dy, dz));
                    }
                }
            }
        }

        return around;
    }

    private static List<ChainBreakScheduler.Step> toolSteps(List<BlockPos> blocks, int durabilityCost) {
        List<ChainBreakScheduler.Step> steps = new ArrayList<>();

        for (BlockPos pos : blocks) {
            steps.add(new ChainBreakScheduler.Step(pos, true, durabilityCost));
        }

        return steps;
    }
}
