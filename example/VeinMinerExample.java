/*
 * Runs the mod end to end without a launcher. It builds a mod event bus, lets the mod register on
 * it, and posts the payload-registration and client-setup events. It then creates a single-player
 * server, level and owning player and makes them the client's. It breaks one block of a tree, an
 * iron vein and a dirt strip while crouching, and prints what remains. Finally it syncs a changed
 * setting and drives the pause and settings screens with clicks and typed keys. The static level
 * and player are shared by fill and harvest, so both must be set first.
 */
import com.mojang.authlib.GameProfile;

import in2bubble.VeinMinerClient;
import in2bubble.VeinMinerMod;
import in2bubble.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Does the host's part: loads the mod as NeoForge does, starts a single-player world and plays it. */
public class VeinMinerExample {
    private static ServerLevel level;
    private static ServerPlayer player;

    public static void main(String[] args) throws Exception {
        // A fresh game folder: the mod writes its default settings when it loads.
        Files.deleteIfExists(Path.of("config", "veinminer.properties"));
        // The mod's constructor registers its listeners on this bus, and the two events are posted
        // only afterwards, so those listeners receive them.
        IEventBus modBus = BusBuilder.builder().build();
        new VeinMinerMod(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());

        GameProfile owner = new GameProfile(UUID.randomUUID(), "Steve");
        MinecraftServer server = new MinecraftServer(owner);
        level = new ServerLevel(server, Difficulty.NORMAL);
        player = new ServerPlayer(level, owner);
        // The client's level and player are set before the join, so this player joins as the local
        // client's player.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = player;
        server.getPlayerList().placeNewPlayer(player);
        System.out.println("Joined: serverControlled=" + VeinMinerClient.serverControlled
                + " clientIsServerOperator=" + VeinMinerClient.clientIsServerOperator);

        // An oak tree: a trunk of five logs with a ring of leaves round its top two logs.
        fill(Blocks.OAK_LEAVES, -1, 3, -1, 1, 4, 1);
        // Logs are placed after the leaves and overwrite the two centre leaf positions, so the
        // 3x2x3 ring keeps 18 - 2 = 16 leaves.
        fill(Blocks.OAK_LOG, 0, 0, 0, 0, 4, 0);
        // An iron vein of six ores inside stone.
        fill(Blocks.STONE, 9, 0, -1, 13, 2, 1);
        fill(Blocks.IRON_ORE, 10, 1, 0, 12, 1, 0);
        fill(Blocks.IRON_ORE, 11, 2, 0, 11, 2, 0);
        // The pair at y 0 touches the ore at (12,1,0) only diagonally, so it belongs to the vein
        // only because diagonal neighbours count.
        fill(Blocks.IRON_ORE, 12, 0, 1, 13, 0, 1);
        // A strip of four dirt blocks running north.
        fill(Blocks.DIRT, 20, 0, -3, 20, 0, 0);

        // Chains start only while the player crouches; the flag stays set for all three harvests.
        player.setShiftKeyDown(true);
        harvest(server, "Tree Feller", Items.IRON_AXE, new BlockPos(0, 0, 0), Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        harvest(server, "Vein Miner", Items.IRON_PICKAXE, new BlockPos(10, 1, 0), Blocks.IRON_ORE, Blocks.STONE);
        // A yaw of 180 faces north, towards negative z, so the shovel digs from z 0 through -1 and
        // -2 and leaves the dirt at -3.
        player.setYRot(180.0F);
        harvest(server, "Shovel 1x3", Items.IRON_SHOVEL, new BlockPos(20, 0, 0), Blocks.DIRT);
        System.out.println("Tallied: " + level.tally);

        // Switched in the client's memory only; the sync then sends the settings, and the printed
        // file shows what was stored.
        ModConfig.isShovelEnabled = false;
        VeinMinerClient.syncSettingsToServer();
        System.out.println("Server config after the client's sync:");
        System.out.println(Files.readString(Path.of("config", "veinminer.properties")));

        minecraft.pauseGame();
        minecraft.saveFrame(Path.of("pause.png"), 480, 289);
        minecraft.screen.mouseClicked(480, 289, 0);
        minecraft.saveFrame(Path.of("settings.png"), 480, 300);
        System.out.println("Paused and clicked VeinMiner Settings: " + minecraft.screen.getClass().getSimpleName()
                + " is open; wrote pause.png and settings.png");
        // Opens the Custom Block Manager, focuses its search field, types the query and picks the
        // first suggestion, the same clicks the screen tests use.
        minecraft.screen.mouseClicked(480, 310, 0);
        minecraft.screen.mouseClicked(500, 280, 0);
        for (char c : "iron".toCharArray()) {
            minecraft.screen.charTyped(c, 0);
        }
        minecraft.screen.mouseClicked(500, 301, 0);
        minecraft.saveFrame(Path.of("custom.png"), 480, 300);
        System.out.println("Typed 'iron' in the Custom Block Manager and picked the first suggestion: "
                + ModConfig.customEntries.size() + " rule(s); wrote custom.png");
        minecraft.screen.mouseClicked(480, 480, 0);
        System.out.println("Pressed Done, back on the pause screen (" + minecraft.screen.getClass().getSuperclass().getSimpleName()
                + "); saved config:");
        System.out.println(Files.readString(Path.of("config", "veinminer.properties")));
    }

    /**
     * Fills the inclusive box between the corners; each coordinate must be given low then high, or
     * its loop runs zero times and nothing is placed.
     */
    private static void fill(Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
                }
            }
        }
    }

    private static void harvest(MinecraftServer server, String job, Item item, BlockPos pos, Block... counted) {
        ItemStack tool = new ItemStack(item);
        player.setItemSlot(EquipmentSlot.MAINHAND, tool);
        // Breaking as the player fires the break event that starts a chain; the 40 ticks let the
        // scheduler finish the chain before anything is counted.
        player.gameMode.destroyBlock(pos);
        for (int tick = 0; tick < 40; tick++) {
            server.tickServer();
        }
        StringBuilder left = new StringBuilder();
        for (Block block : counted) {
            long count = 0;
            // The box x -5..25, y -1..6, z -5..5 covers all three sites, so each count covers
            // everything built here.
            for (int x = -5; x <= 25; x++) {
                for (int y = -1; y <= 6; y++) {
                    for (int z = -5; z <= 5; z++) {
                        count += level.getBlockState(new BlockPos(x, y, z)).getBlock() == block ? 1 : 0;
                    }
                }
            }
            left.append(' ').append(BuiltInRegistries.BLOCK.getKey(block).path()).append('=').append(count);
        }
        System.out.println(job + ": blocks left" + left + ", tool wear " + tool.getDamageValue() + "/" + tool.getMaxDamage());
    }
}
