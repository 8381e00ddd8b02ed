/*
 * Drives the settings screen by clicks at GUI coordinates. Before each test the local owner joins
 * a NORMAL single-player world, the game pauses, and the button on the pause menu opens
 * ModSettingsScreen. Each test then reads ModConfig or the saved file. search focuses the
 * manager's field and types; clickCard presses one button on the first rule's card several times
 * and returns that rule's count.
 */
package in2bubble.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import in2bubble.TestHost;
import in2bubble.config.ModConfig;
import in2bubble.mixin.GameMenuMixin;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.Difficulty;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clicks at the GUI positions of the 960x540 window: the settings panel spans x 260-700, y 35-505. */
class SettingsScreenTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void openSettingsFromThePauseScreen() throws Exception {
        TestHost.reset();
        GameProfile owner = TestHost.profile("Owner");
        TestHost.join(TestHost.world(owner, Difficulty.NORMAL), owner, true);
        minecraft.pauseGame();
        assertInstanceOf(GameMenuMixin.class, minecraft.screen);
        click(480, 289);
        assertInstanceOf(ModSettingsScreen.class, minecraft.screen);
    }

    private void click(int x, int y) {
        minecraft.screen.mouseClicked(x, y, 0);
    }

    private void search(String text) {
        click(500, 280);
        for (char c : text.toCharArray()) {
            minecraft.screen.charTyped(c, 0);
        }
    }

    private int clickCard(int x, int times) {
        for (int i = 0; i < times; i++) {
            click(x, 331);
        }
        return ModConfig.customEntries.get(0).count;
    }

    @Test
    void thePauseScreenDrawsTheButtonUnderTheMouse() {
        minecraft.pauseGame();
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        minecraft.screen.render(graphics, 480, 289, 0.0F);
        // Reads a pixel inside the pause menu's button while the mouse hovers over it.
        assertEquals(0xFF2A3045, graphics.image.getRGB(470, 281));
    }

    @Test
    void theTreeFellerRowSwitchesTheFeatureAndSavesIt() throws Exception {
        // One click on the Tree Feller row flips it and writes the file at once, without Done.
        click(480, 130);
        assertFalse(ModConfig.isTreeEnabled);
        assertTrue(Files.readString(TestHost.CONFIG).contains("treeEnabled=false"));
    }

    @Test
    void theManagerListsSupportedBlocksFirstAndAddsOnlyThem() {
        // Opens the Custom Block Manager. Suggestions start at y 301: oak_log is first and the
        // unsupported oak_leaves second, so the click at 320 adds nothing.
        click(480, 310);
        search("oak");
        click(500, 320);
        assertEquals(0, ModConfig.customEntries.size(), "the unsupported oak_leaves is listed second");
        click(500, 301);
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(0);
        assertEquals("minecraft:oak_log AXE 5", entry.blockId + " " + entry.toolType + " " + entry.count);
    }

    @Test
    void theCardsButtonsCountWithinBoundsSwitchAndDelete() {
        click(480, 310);
        search("iron");
        click(500, 301);
        // Five presses on the lowering button stop at the floor of 2, and forty on the raising one
        // stop at 32.
        assertEquals(2, clickCard(530, 5));
        assertEquals(32, clickCard(570, 40));
        // Then the switch disables the rule, and the last button deletes it.
        click(624, 331);
        assertFalse(ModConfig.customEntries.get(0).enabled);
        click(668, 331);
        assertTrue(ModConfig.customEntries.isEmpty());
    }

    @Test
    void manualDifficultyCyclesOnlyWithWorldSyncOff() {
        click(480, 310);
        // The difficulty button does nothing while world sync is on. After the toggle at y 140
        // turns sync off, the same click steps NORMAL to HARD.
        click(620, 183);
        assertEquals(ModConfig.DifficultyMode.NORMAL, ModConfig.modDifficulty);
        click(648, 140);
        click(620, 183);
        assertFalse(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.DifficultyMode.HARD, ModConfig.modDifficulty);
    }

    @Test
    void withAServerControlledConfigAndNoOperatorClicksChangeNothing() throws Exception {
        // Rejoins as a guest on a dedicated server and opens the screen directly. The clicks that
        // change settings in other tests must leave the defaults here.
        TestHost.reset();
        TestHost.join(TestHost.world(null, Difficulty.NORMAL), TestHost.profile("Guest"), true);
        minecraft.setScreen(new ModSettingsScreen(null));
        click(480, 130);
        click(480, 310);
        search("iron");
        click(500, 301);

        assertTrue(ModConfig.isTreeEnabled);
        assertTrue(ModConfig.customEntries.isEmpty());
    }

    @Test
    void doneSavesAndReturnsToThePauseScreen() throws Exception {
        // Changed only in memory, so the file line proves that Done saves before returning to the
        // pause menu.
        ModConfig.isOreEnabled = false;
        click(480, 480);
        assertInstanceOf(GameMenuMixin.class, minecraft.screen);
        assertTrue(Files.readString(TestHost.CONFIG).contains("oreEnabled=false"));
    }
}
