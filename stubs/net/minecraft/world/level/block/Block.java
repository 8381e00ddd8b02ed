// Stand-in for Minecraft's Block: its block tags, its one block state and its block item.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);
    private final Item item = new Item(0);

    @SafeVarargs
    public Block(TagKey<Block>... tags) {
        this.tags = Set.of(tags);
    }

    public boolean hasTag(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return this == Blocks.AIR ? Items.AIR : item;
    }

    /** Drops the block's item; the stand-in keeps a tally of drops in the level. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Player entity, ItemStack tool) {
        // Counts one drop by block id; no loot table or tool applies.
        level.tally.merge("drop " + BuiltInRegistries.BLOCK.getKey(state.getBlock()), 1, Integer::sum);
    }
}
