// Stand-in for Minecraft's Blocks: a handful of vanilla blocks with their vanilla tags, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block(BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block DIRT = register("dirt", new Block(BlockTags.DIRT, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block SAND = register("sand", new Block(BlockTags.SAND, BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block GRAVEL = register("gravel", new Block(BlockTags.MINEABLE_WITH_SHOVEL));
    public static final Block OAK_LOG = register("oak_log", new Block(BlockTags.LOGS, BlockTags.MINEABLE_WITH_AXE));
    /**
     * No tags here, though vanilla puts oak leaves in leaves and mineable/hoe.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock());
    public static final Block IRON_ORE = register("iron_ore", new Block(BlockTags.IRON_ORES, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block COAL_ORE = register("coal_ore", new Block(BlockTags.COAL_ORES, BlockTags.MINEABLE_WITH_PICKAXE));
    public static final Block GLASS = register("glass", new Block());

    private Blocks() {
    }

    /** Loads this class, so that the registry holds every block before it is read. */
    public static void bootstrap() {
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), block);
    }
}
