// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Membership is fixed by each Block's constructor here, not loaded from data packs as in
     * Minecraft.
     */
    public static final TagKey<Block> LOGS = TagKey.create("logs");
    public static final TagKey<Block> SAND = TagKey.create("sand");
    public static final TagKey<Block> DIRT = TagKey.create("dirt");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = TagKey.create("mineable/shovel");
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create("mineable/axe");
    public static final TagKey<Block> COAL_ORES = TagKey.create("coal_ores");
    public static final TagKey<Block> IRON_ORES = TagKey.create("iron_ores");
    public static final TagKey<Block> GOLD_ORES = TagKey.create("gold_ores");
    public static final TagKey<Block> DIAMOND_ORES = TagKey.create("diamond_ores");
    public static final TagKey<Block> REDSTONE_ORES = TagKey.create("redstone_ores");
    public static final TagKey<Block> LAPIS_ORES = TagKey.create("lapis_ores");
    public static final TagKey<Block> EMERALD_ORES = TagKey.create("emerald_ores");
    public static final TagKey<Block> COPPER_ORES = TagKey.create("copper_ores");

    private BlockTags() {
    }
}
