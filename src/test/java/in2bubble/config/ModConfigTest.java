/*
 * Checks the settings store through its static state. Each test starts after TestHost.reset has
 * deleted the file and loaded defaults, so that first load has already written a defaults file.
 * The tests cover a save and load round trip, and migration of the old single-rule keys. They also
 * cover applying serialised settings with or without the difficulty, how the difficulty mode
 * resolves against a world, and clamping of rule counts.
 */
package in2bubble.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.TestHost;

import java.nio.file.Files;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModConfigTest {
    @BeforeEach
    void reset() throws Exception {
        TestHost.reset();
    }

    @Test
    void firstLoadWritesDefaultsAndSaveThenLoadKeepsEverything() throws Exception {
        // Read without any save, because the load in reset wrote the defaults.
        String defaults = Files.readString(TestHost.CONFIG);
        assertTrue(defaults.contains("treeEnabled=true") && defaults.contains("mod_difficulty=NORMAL")
                && defaults.contains("custom.count=0"), defaults);

        ModConfig.isOreEnabled = false;
        ModConfig.allowWorldDifficultySync = false;
        ModConfig.modDifficulty = ModConfig.DifficultyMode.HARD;
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:sand", 9, "SHOVEL", false));
        ModConfig.save();
        // Memory is changed after saving, so the load must bring back the saved values: ore off,
        // and tree still on by default.
        ModConfig.isOreEnabled = true;
        ModConfig.customEntries.clear();
        ModConfig.load();

        assertFalse(ModConfig.isOreEnabled);
        assertTrue(ModConfig.isTreeEnabled);
        assertFalse(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.DifficultyMode.HARD, ModConfig.modDifficulty);
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(0);
        assertEquals("minecraft:sand 9 SHOVEL false", entry.blockId + " " + entry.count + " " + entry.toolType + " " + entry.enabled);
    }

    @Test
    void oldSingleEntryKeysMigrate() throws Exception {
        // An old file with only the single-rule keys. The count of 99 comes back as 64, and the
        // migrated rule starts disabled.
        Files.writeString(TestHost.CONFIG, "customBlockId=minecraft:coal_ore\ncustomBlockCount=99\ncustomToolType=PICKAXE\n");
        ModConfig.load();

        assertEquals(1, ModConfig.customEntries.size());
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(0);
        assertEquals("minecraft:coal_ore 64 PICKAXE false", entry.blockId + " " + entry.count + " " + entry.toolType + " " + entry.enabled);
    }

    @Test
    void serializedSettingsRoundTripAndCanKeepTheLocalDifficulty() {
        ModConfig.isShovelEnabled = false;
        ModConfig.modDifficulty = ModConfig.DifficultyMode.EASY;
        ModConfig.allowWorldDifficultySync = false;
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 7, "PICKAXE", true));
        String data = ModConfig.serializeAllSettings();

        ModConfig.isShovelEnabled = true;
        ModConfig.modDifficulty = ModConfig.DifficultyMode.HARD;
        ModConfig.customEntries.clear();
        // The false argument keeps the local difficulty: the shovel switch follows the data, but
        // the mode stays HARD.
        ModConfig.deserializeAllSettings(data, false);
        assertFalse(ModConfig.isShovelEnabled);
        assertEquals(ModConfig.DifficultyMode.HARD, ModConfig.modDifficulty);
        assertEquals(data.split("\n")[1], ModConfig.serializeAllSettings().split("\n")[1]);

        ModConfig.allowWorldDifficultySync = true;
        // The one-argument form, with world sync on, applies everything, so serialising again
        // gives the same text.
        ModConfig.deserializeAllSettings(data);
        assertEquals(data, ModConfig.serializeAllSettings());

        // A sync applied on one thread while another goes through the rules.
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:dirt", 3, "SHOVEL", true));
        String twoRules = ModConfig.serializeAllSettings();
        // Applies the settings once per rule while those rules are being iterated, so the test
        // passes only if applying settings leaves that iteration able to go on.
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) ModConfig.deserializeAllSettings(twoRules);
        assertEquals(twoRules, ModConfig.serializeAllSettings());
    }

    @Test
    void difficultyFollowsTheWorldOnlyWhileSyncIsOn() {
        // A null owner gives a dedicated server's level.
        Level hard = TestHost.world(null, Difficulty.HARD);
        ModConfig.modDifficulty = ModConfig.DifficultyMode.ADAPTIVE;
        // ADAPTIVE follows the world while sync is on: HARD stays HARD, and PEACEFUL maps to EASY.
        assertEquals(ModConfig.DifficultyMode.HARD, ModConfig.resolveDifficulty(hard));
        assertEquals(ModConfig.DifficultyMode.EASY, ModConfig.resolveDifficulty(TestHost.world(null, Difficulty.PEACEFUL)));

        ModConfig.allowWorldDifficultySync = false;
        // With sync off the world is ignored: ADAPTIVE resolves to NORMAL, and EASY gives limit 64
        // and multiplier 2 even on a hard world.
        assertEquals(ModConfig.DifficultyMode.NORMAL, ModConfig.resolveDifficulty(hard));
        ModConfig.modDifficulty = ModConfig.DifficultyMode.EASY;
        assertEquals(64, ModConfig.getCustomBlockMaxChainBreakLimit(hard));
        assertEquals(2, ModConfig.getCustomBlockDurabilityMultiplier(hard));
    }

    @Test
    void entryCountsClampToTwoAndTheDifficultyLimit() {
        Level hard = TestHost.world(null, Difficulty.HARD);
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 1, "PICKAXE", true));
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:dirt", 40, "SHOVEL", true));
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:sand", 10, "SHOVEL", true));

        // Counts are raised to at least 2 and cut to the HARD limit of 16, so 1, 40 and 10 become
        // 2, 16 and 10. True means something changed, so the second call returns false.
        assertTrue(ModConfig.clampCustomEntryCounts(hard));
        assertEquals("2 16 10", ModConfig.customEntries.get(0).count + " " + ModConfig.customEntries.get(1).count
                + " " + ModConfig.customEntries.get(2).count);
        assertFalse(ModConfig.clampCustomEntryCounts(hard));
    }
}
