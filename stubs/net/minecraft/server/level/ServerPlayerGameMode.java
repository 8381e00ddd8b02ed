// Stand-in for Minecraft's ServerPlayerGameMode: a player breaking a block the way the game does it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        ItemStack tool = player.getMainHandItem();
        // Always drops, unlike Minecraft, which drops only with the correct tool and outside
        // creative mode.
        Block.dropResources(state, level, pos, level.getBlockEntity(pos), player, tool);
        level.removeBlock(pos, false);
        tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        return true;
    }
}
