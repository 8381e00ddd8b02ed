/*
 * Runs each chain mode through a real break. Every test resets the settings, makes a HARD world
 * owned by another profile, and joins the non-local player Alex, who keeps crouching. breakWith
 * equips a fresh tool, breaks the block and ticks 40 times so the chain finishes. It returns the
 * stack so its wear can be read.
 */
package in2bubble.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.TestHost;
import in2bubble.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChainBreakerLogicTest {
    private static final BlockPos TRUNK = new BlockPos(0, 0, 0);
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() throws Exception {
        TestHost.reset();
        level = TestHost.world(TestHost.profile("Owner"), Difficulty.HARD);
        player = TestHost.join(level, TestHost.profile("Alex"), false);
        player.setShiftKeyDown(true);
    }

    /** Five logs with sixteen leaves round the top two. */
    private void tree(int x) {
        // Logs go in after the leaves and replace two of the 18 leaf positions, leaving 16.
        TestHost.fill(level, Blocks.OAK_LEAVES, x - 1, 3, -1, x + 1, 4, 1);
        TestHost.fill(level, Blocks.OAK_LOG, x, 0, 0, x, 4, 0);
    }

    private ItemStack breakWith(Item item, BlockPos pos) {
        ItemStack tool = new ItemStack(item);
        player.setItemSlot(EquipmentSlot.MAINHAND, tool);
        player.gameMode.destroyBlock(pos);
        TestHost.tick(level, 40);
        return tool;
    }

    @Test
    void treeFellerFellsLogsAndLeavesWearingTheAxeByTheLogsOnly() {
        tree(0);
        ItemStack axe = breakWith(Items.IRON_AXE, TRUNK);

        assertEquals(0, TestHost.count(level, Blocks.OAK_LOG));
        assertEquals(0, TestHost.count(level, Blocks.OAK_LEAVES));
        // Wear 5 is the origin plus the four other logs; the leaves cost nothing.
        assertEquals(5, axe.getDamageValue());
    }

    @Test
    void veinMinerMinesTheVeinAndLeavesTheStone() {
        // The stone box is 5x3x3 = 45 with four ores inside, and the ore at (4,2,1) touches
        // (3,1,0) only diagonally. So 45 - 4 = 41 stone remains, and wear 4 is the origin plus
        // three steps.
        TestHost.fill(level, Blocks.STONE, 0, 0, -1, 4, 2, 1);
        TestHost.fill(level, Blocks.IRON_ORE, 1, 1, 0, 3, 1, 0);
        TestHost.fill(level, Blocks.IRON_ORE, 4, 2, 1, 4, 2, 1);
        ItemStack pickaxe = breakWith(Items.IRON_PICKAXE, new BlockPos(1, 1, 0));

        assertEquals(0, TestHost.count(level, Blocks.IRON_ORE));
        assertEquals(41, TestHost.count(level, Blocks.STONE));
        assertEquals(4, pickaxe.getDamageValue());

        // A row of 50 ores. One tick after its first ore breaks, at most 36 block-particle events
        // may have been tallied.
        TestHost.fill(level, Blocks.IRON_ORE, 0, 5, 0, 49, 5, 0);
        int before = level.tally.getOrDefault("particle minecraft:block", 0);
        player.gameMode.destroyBlock(new BlockPos(0, 5, 0));
        TestHost.tick(level, 1);
        assertTrue(level.tally.get("particle minecraft:block") - before <= 36);
    }

    @Test
    void shovelDigsTheTwoBlocksAheadWhileTheyAreShovelMineable() {
        // The default yaw of 0 faces south, towards positive z. Dirt at z 0, 1 and 2 goes, z 3
        // stays, and the stone at z 4 is out of reach.
        TestHost.fill(level, Blocks.DIRT, 0, 0, 0, 0, 0, 3);
        TestHost.fill(level, Blocks.STONE, 0, 0, 4, 0, 0, 4);
        breakWith(Items.IRON_SHOVEL, TRUNK);
        assertEquals(1, TestHost.count(level, Blocks.DIRT));
        assertEquals(1, TestHost.count(level, Blocks.STONE));

        // Facing north, the glass at z -1 ends the line at once. Of the gravel at 0, -2 and -3,
        // only the broken block goes, leaving 2.
        TestHost.fill(level, Blocks.GRAVEL, 0, 0, -3, 0, 0, 0);
        TestHost.fill(level, Blocks.GLASS, 0, 0, -1, 0, 0, -1);
        player.setYRot(180.0F);
        breakWith(Items.IRON_SHOVEL, TRUNK);
        assertEquals(2, TestHost.count(level, Blocks.GRAVEL));
    }

    @Test
    void customRuleOverridesTheVeinCappedByItsCountWearingByDifficulty() {
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:coal_ore", 3, "PICKAXE", true));
        TestHost.fill(level, Blocks.COAL_ORE, 0, 0, 0, 5, 0, 0);
        // The limit is min(3, 16) = 3, the origin and two steps, so 3 of 6 ores remain. The origin
        // wears 1 and each step wears 6.
        ItemStack pickaxe = breakWith(Items.IRON_PICKAXE, TRUNK);

        assertEquals(3, TestHost.count(level, Blocks.COAL_ORE));
        assertEquals(1 + 2 * 6, pickaxe.getDamageValue());

        // Now min(64, 16) = 16 of the 20 ores break.
        ModConfig.customEntries.get(0).count = 64;
        TestHost.fill(level, Blocks.COAL_ORE, 0, 0, 0, 19, 0, 0);
        breakWith(Items.IRON_PICKAXE, TRUNK);
        assertEquals(20 - 16, TestHost.count(level, Blocks.COAL_ORE));
    }

    @Test
    void onlyTheOneBlockBreaksWithoutCrouchingWithAModeOffOrWithTheWrongTool() {
        tree(0);
        player.setShiftKeyDown(false);
        // Four single breaks: not crouching, Tree Feller off, a pickaxe on a log, and a shovel
        // with only a disabled axe rule. Logs 1, 2, 0 and 3 go, while log 4 and all 16 leaves
        // stay.
        breakWith(Items.IRON_AXE, new BlockPos(0, 1, 0));
        player.setShiftKeyDown(true);
        ModConfig.isTreeEnabled = false;
        breakWith(Items.IRON_AXE, new BlockPos(0, 2, 0));
        ModConfig.isTreeEnabled = true;
        breakWith(Items.IRON_PICKAXE, TRUNK);
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:oak_log", 5, "AXE", false));
        breakWith(Items.IRON_SHOVEL, new BlockPos(0, 3, 0));

        assertEquals(1, TestHost.count(level, Blocks.OAK_LOG));
        assertEquals(16, TestHost.count(level, Blocks.OAK_LEAVES));
    }

    @Test
    void aToolAboutToBreakStopsTheChainButAnUnbreakableOneDoesNot() {
        tree(0);
        ItemStack worn = new ItemStack(Items.IRON_AXE);
        // The iron axe holds 250. From 245, the origin and one step bring it to 247 and the chain
        // stops, leaving 3 logs.
        worn.hurtAndBreak(245, player, EquipmentSlot.MAINHAND);
        player.setItemSlot(EquipmentSlot.MAINHAND, worn);
        player.gameMode.destroyBlock(TRUNK);
        TestHost.tick(level, 40);
        assertEquals(3, TestHost.count(level, Blocks.OAK_LOG));
        assertEquals(247, worn.getDamageValue());

        tree(5);
        ItemStack unbreakable = new ItemStack(Items.IRON_AXE);
        unbreakable.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
        player.setItemSlot(EquipmentSlot.MAINHAND, unbreakable);
        player.gameMode.destroyBlock(new BlockPos(5, 0, 0));
        TestHost.tick(level, 40);
        // The unbreakable axe fells all of tree(5), so the 3 logs still counted belong to tree(0).
        assertEquals(3, TestHost.count(level, Blocks.OAK_LOG));
        assertEquals(0, unbreakable.getDamageValue());
    }

    @Test
    void aSecondBreakWhileThePlayersChainRunsStartsNoSecondChain() {
        tree(0);
        tree(5);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        player.gameMode.destroyBlock(TRUNK);
        // One tick in, the first chain is still running when the second trunk breaks. tree(0) is
        // felled, but tree(5) loses only its origin, leaving 4 logs.
        TestHost.tick(level, 1);
        player.gameMode.destroyBlock(new BlockPos(5, 0, 0));
        TestHost.tick(level, 40);

        assertEquals(4, TestHost.count(level, Blocks.OAK_LOG));
    }
}
