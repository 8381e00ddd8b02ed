/*
 * Draws a two-view settings panel and edits the shared static ModConfig fields directly, saving
 * after each change. Clicks are caught by vanilla buttons made fully transparent in init, while
 * every visible control is painted by hand in render at the same coordinates, so each hit box and
 * its drawing both come from the geometry helpers near the end. syncButtonStates is the one place
 * that decides which of these overlapping hidden buttons may take clicks, based on the open view,
 * edit permission, the suggestion dropdown and the server lock. Block search runs over caches
 * built from the block registry in init, and onClose saves and pushes the settings to the server
 * before returning to the parent screen.
 */
package in2bubble.gui;

import in2bubble.VeinMinerClient;
import in2bubble.VeinMinerMod;
import in2bubble.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModSettingsScreen extends Screen {
    /**
     * Panel size in GUI pixels; panelX and panelY centre it, so on a screen 854 wide the panel
     * starts at 854 / 2 - 220 = 207.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 470;
    private static final int PAD = 16;
    /**
     * Each feature row is 42 tall with an 8 gap, so featureY steps by 50: row 2 starts at panelY +
     * 176 and ends at panelY + 218.
     */
    private static final int FEATURE_H = 42;
    private static final int FEATURE_GAP = 8;
    /**
     * Up to five suggestion rows of 19 pixels, so the dropdown is at most 95 tall, from panelY +
     * 257 to panelY + 352, which overlaps the card area starting at panelY + 280.
     */
    private static final int MAX_SUGG = 5;
    private static final int SUGG_H = 19;
    /**
     * Four saved-entry cards show at once; each takes 31 plus a 3 gap, so cardY steps by 34 and
     * the fourth card ends at panelY + 413, above the Done button at panelY + 434.
     */
    private static final int MAX_CARDS = 4;
    private static final int CARD_H = 31;
    private static final int CARD_GAP = 3;

    /**
     * ARGB colours as GuiGraphics.fill expects; among these constants only OVERLAY and PANEL have
     * partial alpha.
     */
    private static final int OVERLAY = 0x9906090F;
    private static final int PANEL = 0xF0181B27;
    private static final int PANEL_DARK = 0xFF11141D;
    private static final int HEADER = 0xFF202437;
    private static final int SURFACE = 0xFF1B1F2D;
    private static final int SURFACE_2 = 0xFF222739;
    private static final int SURFACE_HOVER = 0xFF2A3045;
    private static final int BORDER = 0xFF343A52;
    private static final int BORDER_SOFT = 0xFF282E40;
    private static final int ACCENT = 0xFF8B7CF6;
    private static final int ACCENT_HOVER = 0xFFA394FF;
    private static final int ACCENT_DARK = 0xFF3D3866;
    private static final int TEXT = 0xFFE8EBF7;
    private static final int TEXT_MUTED = 0xFF9299AE;
    private static final int TEXT_DIM = 0xFF646C83;
    private static final int DANGER = 0xFFC95F70;

    /**
     * Screen that onClose returns to.
     */
    private final Screen parent;
    /**
     * Block ids matching the current query, supported ones first; while it is non-empty the custom
     * view shows the dropdown instead of the saved list.
     */
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Keyed by every registered block id, so it is both the search universe and the icon source;
     * blocks whose item is air map to ItemStack.EMPTY.
     */
    private final Map<String, ItemStack> iconCache = new HashMap<>();
    /**
     * Holds only blocks in the pickaxe, shovel or axe mineable tags, mapped to "PICKAXE", "SHOVEL"
     * or "AXE"; a block missing here counts as unsupported and cannot be added.
     */
    private final Map<String, String> toolCache = new HashMap<>();

    private EditBox searchField;
    /**
     * Selects which view render draws and which buttons syncButtonStates activates; init leaves it
     * as it was.
     */
    private boolean customPanelOpen = false;
    /**
     * Offset added to each dropdown slot index when reading suggestions; it is reset to 0 whenever
     * the list is rebuilt or cleared.
     */
    private int suggScroll = 0;
    /**
     * Index of the entry shown in the first card, kept within 0 to size - 4 by clampCardScroll.
     */
    private int cardScroll = 0;
    /**
     * Limit seen by the previous refreshCustomEntryCounts call; starting at -1 makes the first
     * call always count as a change.
     */
    private int lastCustomBlockLimit = -1;

    private Button treeToggleBtn;
    private Button oreToggleBtn;
    private Button shovelToggleBtn;
    private Button customOpenBtn;
    private Button backBtn;
    private Button doneBtn;
    private Button worldSyncBtn;
    private Button manualDifficultyBtn;
    /**
     * These arrays hold one button per visible dropdown row or card slot, not one per entry.
     */
    private Button[] suggSlotBtns;
    private Button[] cardCountDownBtns;
    private Button[] cardCountUpBtns;
    private Button[] cardToggleBtns;
    private Button[] cardDeleteBtns;
    private Button cardScrollUpBtn;
    private Button cardScrollDownBtn;

    public ModSettingsScreen(Screen parent) {
        super(Component.literal("VeinMiner Settings"));
        this.parent = parent;
    }

    /**
     * Rebuilds every hit box from the current width and height. Caches are filled before the
     * search field exists to fire updateSuggestions, the server lock forces world sync on before
     * counts are re-checked, and setActive's null check lets syncButtonStates run while buttons
     * are still being created.
     */
    @Override
    protected void init() {
        VeinMinerClient.requestServerConfig();
        buildCaches();
        // On a remote server the difficulty follows the world, so the sync flag is forced on here
        // and again in onClose.
        if (isServerDifficultyLocked()) ModConfig.allowWorldDifficultySync = true;
        refreshCustomEntryCounts();
        clampCardScroll();
        // The dropdown always starts closed, even though customPanelOpen carries over a re-init.
        suggestions.clear();
        suggScroll = 0;

        // Each handler rechecks canEditSettings itself rather than relying only on the button's
        // active flag.
        treeToggleBtn = invisibleButton(contentX(), featureY(0), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isTreeEnabled = !ModConfig.isTreeEnabled;
            ModConfig.save();
        });
        oreToggleBtn = invisibleButton(contentX(), featureY(1), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isOreEnabled = !ModConfig.isOreEnabled;
            ModConfig.save();
        });
        shovelToggleBtn = invisibleButton(contentX(), featureY(2), contentW(), FEATURE_H, () -> {
            if (!canEditSettings()) return;
            ModConfig.isShovelEnabled = !ModConfig.isShovelEnabled;
            ModConfig.save();
        });
        // Opening the custom view needs no edit permission, so rules can be viewed read-only;
        // clearing the search keeps an old dropdown from covering the list.
        customOpenBtn = invisibleButton(contentX(), customOpenY(), contentW(), 54, () -> {
            customPanelOpen = true;
            clearSearch();
            syncButtonStates();
        });
        // Sits where drawBackButton paints; dropping focus stops typed keys from reaching the
        // hidden search field after leaving the view.
        backBtn = invisibleButton(panelX() + PAD, panelY() + 56, 74, 20, () -> {
            customPanelOpen = false;
            clearSearch();
            if (searchField != null) searchField.setFocused(false);
            syncButtonStates();
        });
        // Matches the 48x18 toggle drawn by drawWorldSyncRow at x + w - 60, y + 10. After
        // switching, entry counts are re-checked against the limit ModConfig now reports before
        // saving.
        worldSyncBtn = invisibleButton(panelX() + PANEL_W - PAD - 60, customWorldY() + 10, 48, 18, () -> {
            if (!canEditSettings() || isServerDifficultyLocked()) return;
            ModConfig.allowWorldDifficultySync = !ModConfig.allowWorldDifficultySync;
            refreshCustomEntryCounts();
            ModConfig.save();
            syncButtonStates();
        });
        // Covers the difficulty pill; it cycles modDifficulty only while world sync is off and the
        // server has not locked difficulty.
        manualDifficultyBtn = invisibleButton(panelX() + PANEL_W - PAD - 114, customDifficultyY() + 9, 102, 18, () -> {
            if (!canEditSettings() || ModConfig.allowWorldDifficultySync || isServerDifficultyLocked()) return;
            ModConfig.modDifficulty = ModConfig.modDifficulty.next();
            refreshCustomEntryCounts();
            ModConfig.save();
            syncButtonStates();
        });
        createSuggestionButtons();
        createCardButtons();

        // Registered with addWidget rather than addRenderableWidget, so it takes focus and keys
        // but the Screen never draws it; drawSearchBox paints its text and cursor instead.
        searchField = new EditBox(font, searchX(), searchY(), searchW(), 18, Component.empty());
        searchField.setMaxLength(64);
        searchField.setTextColor(TEXT);
        searchField.setTextColorUneditable(TEXT_MUTED);
        // Every edit rebuilds the suggestion list.
        searchField.setResponder(this::updateSuggestions);
        this.addWidget(searchField);

        // Centred: starts 58 left of the middle and is 116 wide, the same bounds drawDoneButton
        // uses.
        doneBtn = invisibleButton(width / 2 - 58, panelY() + PANEL_H - 36, 116, 22, this::onClose);
        syncButtonStates();
    }

    /**
     * One hidden button per dropdown row; the id is looked up at click time as suggScroll + slot,
     * so rows stay correct when the list changes without rebuilding buttons.
     */
    private void createSuggestionButtons() {
        suggSlotBtns = new Button[MAX_SUGG];
        for (int i = 0; i < MAX_SUGG; i++) {
            // A copy, because the lambda cannot capture the changing loop variable.
            int slot = i;
            suggSlotBtns[i] = invisibleButton(searchX(), suggestionY() + slot * SUGG_H, searchW(), SUGG_H, () -> {
                if (!canEditSettings()) return;
                int idx = suggScroll + slot;
                if (idx < suggestions.size()) {
                    String id = suggestions.get(idx);
                    // Unsupported rows ignore clicks even if their button is active.
                    if (toolCache.containsKey(id)) addEntry(id);
                }
            });
        }
    }

    /**
     * Four hidden buttons per card slot, at the same x offsets drawEntryCard uses (246, 286, 326
     * and 378 from contentX); each resolves its entry as cardScroll + slot when clicked.
     */
    private void createCardButtons() {
        cardCountDownBtns = new Button[MAX_CARDS];
        cardCountUpBtns = new Button[MAX_CARDS];
        cardToggleBtns = new Button[MAX_CARDS];
        cardDeleteBtns = new Button[MAX_CARDS];
        for (int i = 0; i < MAX_CARDS; i++) {
            int slot = i;
            int y = cardY(slot);
            int btnY = y + 8;
            cardCountDownBtns[i] = invisibleButton(contentX() + 246, btnY, 16, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    // Counts never drop below 2; a card showing 2 stays at 2.
                    entry.count = Math.max(2, entry.count - 1);
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardCountUpBtns[i] = invisibleButton(contentX() + 286, btnY, 16, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    // Capped at the current limit; with a limit of 8 a count of 8 stays 8, and
                    // syncButtonStates then deactivates this button.
                    entry.count = Math.min(currentCustomBlockLimit(), entry.count + 1);
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardToggleBtns[i] = invisibleButton(contentX() + 326, btnY, 44, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    ModConfig.CustomEntry entry = ModConfig.customEntries.get(idx);
                    entry.enabled = !entry.enabled;
                    ModConfig.save();
                    syncButtonStates();
                }
            });
            cardDeleteBtns[i] = invisibleButton(contentX() + 378, btnY, 28, 16, () -> {
                if (!canEditSettings()) return;
                int idx = cardScroll + slot;
                if (idx < ModConfig.customEntries.size()) {
                    // clampCardScroll then pulls the view back: 5 entries scrolled to 1 become 4
                    // after a delete, the largest scroll is 0, so cardScroll becomes 0.
                    ModConfig.customEntries.remove(idx);
                    clampCardScroll();
                    ModConfig.save();
                    syncButtonStates();
                }
            });
        }
        // The arrows line up with the mini buttons drawEntryList draws beside the "Saved Blocks"
        // title.
        cardScrollUpBtn = invisibleButton(contentX() + contentW() - 52, listTitleY() - 3, 22, 15, () -> {
            if (cardScroll > 0) { cardScroll--; syncButtonStates(); }
        });
        cardScrollDownBtn = invisibleButton(contentX() + contentW() - 26, listTitleY() - 3, 22, 15, () -> {
            // The largest scroll that keeps four cards filled: 7 entries allow scrolls 0 to 3.
            int max = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
            if (cardScroll < max) { cardScroll++; syncButtonStates(); }
        });
    }

    /**
     * Alpha 0 hides the vanilla button look while the button still takes clicks when active; the
     * hand-drawn control at the same bounds supplies the visual.
     */
    private Button invisibleButton(int x, int y, int w, int h, Runnable action) {
        Button button = Button.builder(Component.empty(), b -> action.run())
                .bounds(x, y, w, h)
                .build();
        button.setAlpha(0.0f);
        this.addRenderableWidget(button);
        return button;
    }

    /**
     * Walks the block registry once per init. Tags are tested pickaxe, then shovel, then axe, so a
     * block carrying several of them is stored with the first match.
     */
    private void buildCaches() {
        iconCache.clear();
        toolCache.clear();
        for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
            String id = rl.toString();
            // A key with no value is skipped.
            Block block = BuiltInRegistries.BLOCK.getOptional(rl).orElse(null);
            if (block == null) continue;
            BlockState state = block.defaultBlockState();
            Item item = block.asItem();
            // Air has no icon; drawing code checks isEmpty before rendering.
            iconCache.put(id, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
            if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) toolCache.put(id, "PICKAXE");
            else if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) toolCache.put(id, "SHOVEL");
            else if (state.is(BlockTags.MINEABLE_WITH_AXE)) toolCache.put(id, "AXE");
        }
    }

    /**
     * A blank or whitespace-only query leaves the list empty, which closes the dropdown and shows
     * the saved list again.
     */
    private void updateSuggestions(String raw) {
        suggestions.clear();
        suggScroll = 0;
        String q = raw == null ? "" : raw.trim().toLowerCase();
        if (!q.isEmpty()) {
            List<String> supported = new ArrayList<>();
            List<String> unsupported = new ArrayList<>();
            for (String id : iconCache.keySet()) {
                String path = shortBlockName(id).toLowerCase();
                // A name matches if it starts with the query or, for queries of two or more
                // characters, contains it: "o" matches oak_log but not stone, while "or" also
                // matches diamond_ore.
                if (!path.startsWith(q) && (q.length() < 2 || !path.contains(q))) continue;
                if (toolCache.containsKey(id)) supported.add(id);
                else unsupported.add(id);
            }
            // Supported blocks come first, with prefix matches ahead of substring matches;
            // unsupported ones follow in plain alphabetical order.
            supported.sort((a, b) -> compareSuggestionNames(a, b, q));
            unsupported.sort((a, b) -> shortBlockName(a).compareTo(shortBlockName(b)));
            suggestions.addAll(supported);
            suggestions.addAll(unsupported);
        }
        syncButtonStates();
    }

    /**
     * Returns -1 when only a starts with the query, 1 when only b does, and compares the names
     * otherwise; for query "ir", iron_ore sorts before birch_log even though b comes before i.
     */
    private int compareSuggestionNames(String a, String b, String q) {
        String ap = shortBlockName(a).toLowerCase();
        String bp = shortBlockName(b).toLowerCase();
        if (ap.startsWith(q) && !bp.startsWith(q)) return -1;
        if (!ap.startsWith(q) && bp.startsWith(q)) return 1;
        return ap.compareTo(bp);
    }

    /**
     * Rejects unsupported ids and ids already saved; a duplicate only closes the search. A new
     * entry starts enabled with count min(5, limit) and the tool from toolCache, and the view
     * scrolls to the end: with 6 entries cardScroll becomes 2, showing entries 2 to 5.
     */
    private void addEntry(String id) {
        if (!canEditSettings()) return;
        if (!toolCache.containsKey(id)) return;
        for (ModConfig.CustomEntry entry : ModConfig.customEntries) {
            if (entry.blockId.equals(id)) {
                clearSearch();
                return;
            }
        }
        ModConfig.customEntries.add(new ModConfig.CustomEntry(id, Math.min(5, currentCustomBlockLimit()), toolCache.get(id), true));
        ModConfig.save();
        cardScroll = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
        clearSearch();
    }

    /**
     * Empties the dropdown and the typed text, then resyncs so the card buttons become clickable
     * again.
     */
    private void clearSearch() {
        suggestions.clear();
        suggScroll = 0;
        if (searchField != null) searchField.setValue("");
        syncButtonStates();
    }

    /**
     * Recomputes every button's active flag and must run after any change to the view, the
     * permission, the dropdown or the entry list. Buttons of the main and custom views overlap
     * (the launcher covers part of the search and card area), so only one view's buttons may be
     * active.
     */
    private void syncButtonStates() {
        boolean custom = customPanelOpen;
        // The dropdown covers the card rows, so card and scroll buttons are off while it shows.
        boolean dropOpen = custom && !suggestions.isEmpty();
        boolean canEdit = canEditSettings();
        setActive(treeToggleBtn, !custom && canEdit);
        setActive(oreToggleBtn, !custom && canEdit);
        setActive(shovelToggleBtn, !custom && canEdit);
        setActive(customOpenBtn, !custom);
        setActive(backBtn, custom);
        // Done stays active in both views.
        setActive(doneBtn, true);
        setActive(worldSyncBtn, custom && canEdit && !dropOpen && !isServerDifficultyLocked());
        setActive(manualDifficultyBtn, custom && canEdit && !dropOpen && !ModConfig.allowWorldDifficultySync && !isServerDifficultyLocked());
        if (searchField != null) {
            searchField.active = custom && canEdit;
            if (!custom) searchField.setFocused(false);
        }
        if (suggSlotBtns != null) {
            for (int i = 0; i < MAX_SUGG; i++) {
                int idx = suggScroll + i;
                // Rows past the end of the list, or showing unsupported blocks, stay inactive.
                boolean active = custom && canEdit && idx < suggestions.size() && toolCache.containsKey(suggestions.get(idx));
                setActive(suggSlotBtns[i], active);
            }
        }
        int count = ModConfig.customEntries.size();
        if (cardCountDownBtns != null) {
            for (int i = 0; i < MAX_CARDS; i++) {
                int idx = cardScroll + i;
                boolean visible = custom && !dropOpen && idx < count;
                setActive(cardCountDownBtns[i], visible && canEdit);
                // The get call runs only once idx < count has passed, so it stays inside the list.
                setActive(cardCountUpBtns[i], visible && canEdit && ModConfig.customEntries.get(idx).count < currentCustomBlockLimit());
                setActive(cardToggleBtns[i], visible && canEdit);
                setActive(cardDeleteBtns[i], visible && canEdit);
            }
        }
        setActive(cardScrollUpBtn, custom && !dropOpen && cardScroll > 0);
        // With 6 entries, down is active at scroll 0 and 1 and off at 2.
        setActive(cardScrollDownBtn, custom && !dropOpen && count > MAX_CARDS && cardScroll < count - MAX_CARDS);
    }

    /**
     * The null check lets syncButtonStates run before init has created every button, as happens
     * from refreshCustomEntryCounts early in init.
     */
    private void setActive(Button button, boolean active) {
        if (button != null) button.active = active;
    }

    /**
     * Each frame first re-checks entry counts against the current limit, so a limit change while
     * the screen is open is applied before drawing. The hand-drawn parts follow super.render, then
     * the tooltip, then the Done button on top.
     */
    @Override
    public void render(GuiGraphics ctx, int mx, int my, float delta) {
        refreshCustomEntryCounts();
        super.render(ctx, mx, my, delta);
        drawShell(ctx);
        if (customPanelOpen) drawCustomView(ctx, mx, my);
        else drawMainView(ctx, mx, my);
        drawServerDifficultyTooltip(ctx, mx, my);
        drawDoneButton(ctx, mx, my);
    }

    /**
     * Dims the whole screen, then draws a shadow offset by 5 and 6 pixels, a 1-pixel border, the
     * panel fill, and a 48-pixel header with a separator.
     */
    private void drawShell(GuiGraphics ctx) {
        int px = panelX();
        int py = panelY();
        ctx.fill(0, 0, width, height, OVERLAY);
        ctx.fill(px + 5, py + 6, px + PANEL_W + 5, py + PANEL_H + 6, 0x66000000);
        ctx.fill(px, py, px + PANEL_W, py + PANEL_H, BORDER);
        ctx.fill(px + 1, py + 1, px + PANEL_W - 1, py + PANEL_H - 1, PANEL);
        ctx.fill(px + 1, py + 1, px + PANEL_W - 1, py + 48, HEADER);
        ctx.fill(px + 1, py + 48, px + PANEL_W - 1, py + 49, BORDER_SOFT);

        String title = "VeinMiner Settings";
        // Operators on a server-controlled setup get an admin title and an OP pill; other
        // server-controlled clients see a SERVER pill.
        if (VeinMinerClient.serverControlled && VeinMinerClient.clientIsServerOperator) {
            title += " - Admin Mode";
        }
        ctx.drawString(font, Component.literal(title), px + PAD, py + 13, TEXT);
        ctx.drawString(font, Component.literal("Modern harvesting controls"), px + PAD, py + 27, TEXT_MUTED);
        String version = "v" + VeinMinerMod.MOD_VERSION;
        ctx.drawString(font, Component.literal(version), px + PANEL_W - PAD - font.width(version), py + 18, TEXT_DIM);
        if (VeinMinerClient.serverControlled) {
            String mode = VeinMinerClient.clientIsServerOperator ? "OP" : "SERVER";
            // The 42-wide pill starts 50 left of the version text, leaving an 8-pixel gap.
            drawPill(ctx, px + PANEL_W - PAD - font.width(version) - 50, py + 15, 42, 16, mode,
                    VeinMinerClient.clientIsServerOperator ? ACCENT_DARK : PANEL_DARK, TEXT_MUTED);
        }
    }

    /**
     * Toggles show the ModConfig flags and are greyed out when canEditSettings is false.
     */
    private void drawMainView(GuiGraphics ctx, int mx, int my) {
        drawSectionLabel(ctx, "Core Features", contentX(), panelY() + 60);
        drawFeatureRow(ctx, new ItemStack(Items.IRON_AXE), "Tree Feller", "Break an entire tree while crouching.", featureY(0), ModConfig.isTreeEnabled, canEditSettings(), mx, my);
        drawFeatureRow(ctx, new ItemStack(Items.IRON_PICKAXE), "Vein Miner", "Mine a connected ore vein in one action.", featureY(1), ModConfig.isOreEnabled, canEditSettings(), mx, my);
        drawFeatureRow(ctx, new ItemStack(Items.IRON_SHOVEL), "Shovel 1x3", "Dig three blocks forward with a shovel.", featureY(2), ModConfig.isShovelEnabled, canEditSettings(), mx, my);
        drawSectionLabel(ctx, "Advanced", contentX(), customOpenY() - 16);
        drawCustomLauncher(ctx, mx, my);
    }

    /**
     * While suggestions exist, the dropdown takes the place of the saved-block list.
     */
    private void drawCustomView(GuiGraphics ctx, int mx, int my) {
        int x = contentX();
        int w = contentW();
        drawBackButton(ctx, mx, my);
        ctx.drawCenteredString(font, Component.literal("Custom Chain Breaker"), panelX() + PANEL_W / 2, panelY() + 62, TEXT);
        drawWorldSyncRow(ctx, x, customWorldY(), w, mx, my);
        drawManualDifficultyRow(ctx, x, customDifficultyY(), w, mx, my);
        drawBalanceStats(ctx, x, customStatsY(), w);
        drawSearchBox(ctx, x, customSearchLabelY(), mx, my);
        if (!suggestions.isEmpty()) drawSuggestions(ctx, mx, my);
        else drawEntryList(ctx, mx, my);
    }

    private void drawSectionLabel(GuiGraphics ctx, String label, int x, int y) {
        ctx.drawString(font, Component.literal(label.toUpperCase()), x, y, TEXT_DIM);
    }

    /**
     * The hover highlight appears only when editable, matching the toggle buttons that
     * syncButtonStates deactivates without permission.
     */
    private void drawFeatureRow(GuiGraphics ctx, ItemStack icon, String title, String desc, int y, boolean enabled, boolean editable, int mx, int my) {
        int x = contentX();
        int w = contentW();
        boolean hover = editable && contains(mx, my, x, y, w, FEATURE_H);
        drawBox(ctx, x, y, w, FEATURE_H, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.renderFakeItem(icon, x + 12, y + 13);
        ctx.drawString(font, Component.literal(title), x + 36, y + 8, editable ? TEXT : TEXT_MUTED);
        ctx.drawString(font, Component.literal(desc), x + 36, y + 22, editable ? TEXT_MUTED : TEXT_DIM);
        drawToggle(ctx, x + w - 58, y + 12, 46, 18, enabled, hover, editable);
    }

    /**
     * Hover is not tied to permission because customOpenBtn stays active for everyone.
     */
    private void drawCustomLauncher(GuiGraphics ctx, int mx, int my) {
        int x = contentX();
        int y = customOpenY();
        int w = contentW();
        boolean hover = contains(mx, my, x, y, w, 54);
        drawBox(ctx, x, y, w, 54, hover ? SURFACE_HOVER : SURFACE, hover ? ACCENT_DARK : BORDER_SOFT);
        drawSettingsGlyph(ctx, x + 10, y + 17, hover);
        ctx.drawString(font, Component.literal("Custom Block Manager"), x + 36, y + 10, TEXT);
        ctx.drawString(font, Component.literal("Focused rules that override built-in modes."), x + 36, y + 25, TEXT_MUTED);
        String count = ModConfig.customEntries.size() + " rules";
        drawPill(ctx, x + w - 116, y + 17, 54, 18, count, SURFACE_2, TEXT_MUTED);
        drawPill(ctx, x + w - 56, y + 17, 44, 18, "Open", hover ? ACCENT_HOVER : ACCENT, 0xffffffff);
    }

    private void drawBackButton(GuiGraphics ctx, int mx, int my) {
        int x = panelX() + PAD;
        int y = panelY() + 56;
        boolean hover = contains(mx, my, x, y, 74, 20);
        drawBox(ctx, x, y, 74, 20, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal("Back"), x + 37, y + 6, hover ? TEXT : TEXT_MUTED);
    }

    /**
     * While the server locks difficulty, the toggle reads ON whatever the stored flag says,
     * matching the value init and onClose force.
     */
    private void drawWorldSyncRow(GuiGraphics ctx, int x, int y, int w, int mx, int my) {
        boolean locked = isServerDifficultyLocked();
        boolean editable = canEditSettings() && !locked;
        boolean hover = editable && contains(mx, my, x, y, w, 38);
        drawBox(ctx, x, y, w, 38, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawString(font, Component.translatable("gui.veinminer.settings.world_sync"), x + 12, y + 7, editable ? TEXT : TEXT_MUTED);
        // The first matching message wins: no permission, then server lock, then the normal
        // description.
        ctx.drawString(font,
                !canEditSettings() ? Component.literal("Server controlled; only OP can change this.")
                : locked ? Component.translatable("gui.veinminer.settings.world_sync.server_locked")
                : Component.translatable("gui.veinminer.settings.world_sync.desc"),
                x + 12, y + 21, TEXT_MUTED);
        drawToggle(ctx, x + w - 60, y + 10, 48, 18, locked || ModConfig.allowWorldDifficultySync, hover, editable);
    }

    /**
     * The row is editable only with permission, no server lock and world sync off.
     */
    private void drawManualDifficultyRow(GuiGraphics ctx, int x, int y, int w, int mx, int my) {
        boolean locked = isServerDifficultyLocked();
        boolean syncOn = locked || ModConfig.allowWorldDifficultySync;
        boolean editable = canEditSettings() && !locked && !syncOn;
        boolean hover = editable && contains(mx, my, x, y, w, 34);
        drawBox(ctx, x, y, w, 34, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ctx.drawString(font, Component.literal("Manual Difficulty"), x + 12, y + 6, editable ? TEXT : TEXT_MUTED);
        ctx.drawString(font,
                !canEditSettings() ? Component.literal("Server controlled; only OP can change this.")
                : locked ? Component.translatable("gui.veinminer.settings.difficulty.server_locked")
                : Component.literal(syncOn ? "Disabled while world sync is ON." : "Click the value to cycle balance."),
                x + 12, y + 19, TEXT_DIM);
        // The world's resolved difficulty needs a loaded level; otherwise the stored manual
        // difficulty is shown.
        String label = locked && minecraft != null && minecraft.level != null
                ? ModConfig.resolveDifficulty(minecraft.level).name()
                : ModConfig.modDifficulty.name();
        int bg = editable ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK;
        int fg = editable ? 0xffffffff : TEXT_DIM;
        drawPill(ctx, x + w - 114, y + 8, 102, 18, label, bg, fg);
    }

    /**
     * Both stats come from ModConfig for the current level, or null without a client; the source
     * label uses the same condition that activates the manual difficulty button.
     */
    private void drawBalanceStats(GuiGraphics ctx, int x, int y, int w) {
        int drain = ModConfig.getCustomBlockDurabilityMultiplier(minecraft != null ? minecraft.level : null);
        int limit = ModConfig.getCustomBlockMaxChainBreakLimit(minecraft != null ? minecraft.level : null);
        String source = (!isServerDifficultyLocked() && !ModConfig.allowWorldDifficultySync)
                ? "Manual difficulty"
                : "World difficulty";
        drawBox(ctx, x, y, w, 46, PANEL_DARK, BORDER_SOFT);
        drawStatBlock(ctx, x + 12, y + 7, "Durability", drain + "x", "Tool wear per custom block.");
        drawStatBlock(ctx, x + 184, y + 7, "Max Blocks", String.valueOf(limit), "Chain cap for one action.");
        ctx.drawString(font, Component.literal(source), x + w - font.width(source) - 12, y + 32, TEXT_DIM);
    }

    private void drawStatBlock(GuiGraphics ctx, int x, int y, String label, String value, String desc) {
        ctx.drawString(font, Component.literal(label), x, y, TEXT_DIM);
        // The value is placed 8 pixels after the measured width of its label.
        ctx.drawString(font, Component.literal(value), x + font.width(label) + 8, y, TEXT);
        ctx.drawString(font, Component.literal(desc), x, y + 14, TEXT_MUTED);
    }

    /**
     * Paints the EditBox by hand because it is not a renderable widget; the border is accent when
     * focused and brighter on hover.
     */
    private void drawSearchBox(GuiGraphics ctx, int x, int labelY, int mx, int my) {
        ctx.drawString(font, Component.literal("Add Block"), x, labelY, TEXT_DIM);
        int sx = searchX();
        int sy = searchY();
        boolean focused = searchField != null && searchField.isFocused();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, sx, sy, searchW(), 18);
        drawBox(ctx, sx, sy, searchW(), 18, PANEL_DARK, focused ? ACCENT : (hover ? BORDER : BORDER_SOFT));
        String value = searchField != null ? searchField.getValue() : "";
        if (value.isEmpty()) ctx.drawString(font, Component.literal(editable ? "Type a block name..." : "Server controlled"), sx + 6, sy + 5, TEXT_DIM);
        else ctx.drawString(font, Component.literal(value), sx + 6, sy + 5, editable ? TEXT : TEXT_DIM);
        // The cursor blinks, shown while milliseconds / 500 is even, so on for 500 ms and off for
        // 500 ms, always drawn at the end of the text.
        if (editable && focused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            int cursorX = sx + 6 + font.width(value);
            ctx.fill(cursorX, sy + 4, cursorX + 1, sy + 14, TEXT);
        }
    }

    /**
     * Draws at most five rows from suggScroll; with 12 matches it shows 5 and the footer reads "+7
     * more". Unsupported rows are red, labelled "Unsupported" and never highlighted.
     */
    private void drawSuggestions(GuiGraphics ctx, int mx, int my) {
        int x = searchX();
        int y = suggestionY();
        int w = searchW();
        int visible = Math.min(MAX_SUGG, suggestions.size() - suggScroll);
        int h = visible * SUGG_H;
        drawBox(ctx, x, y, w, h, PANEL_DARK, ACCENT_DARK);
        for (int i = 0; i < visible; i++) {
            String id = suggestions.get(suggScroll + i);
            boolean supported = toolCache.containsKey(id);
            int rowY = y + i * SUGG_H;
            boolean hover = canEditSettings() && supported && contains(mx, my, x, rowY, w, SUGG_H);
            if (hover) ctx.fill(x + 1, rowY + 1, x + w - 1, rowY + SUGG_H - 1, SURFACE_HOVER);
            ItemStack blockIcon = iconCache.getOrDefault(id, ItemStack.EMPTY);
            if (!blockIcon.isEmpty()) ctx.renderFakeItem(blockIcon, x + 4, rowY + 2);
            // Names longer than 30 characters are shortened to fit beside the tool icon.
            String name = trim(shortBlockName(id), 30);
            ctx.drawString(font, Component.literal(name), x + 25, rowY + 6, supported ? TEXT : DANGER);
            if (supported) {
                ItemStack toolIcon = toolIconFor(toolCache.get(id));
                if (!toolIcon.isEmpty()) ctx.renderFakeItem(toolIcon, x + w - 24, rowY + 2);
            } else ctx.drawString(font, Component.literal("Unsupported"), x + w - 78, rowY + 6, DANGER);
        }
        if (suggestions.size() > MAX_SUGG) {
            String more = "+" + (suggestions.size() - MAX_SUGG) + " more";
            ctx.drawCenteredString(font, Component.literal(more), x + w / 2, y + h + 4, TEXT_DIM);
        }
    }

    /**
     * Scroll arrows appear only with more than four entries; an empty list draws a placeholder box
     * and skips the cards.
     */
    private void drawEntryList(GuiGraphics ctx, int mx, int my) {
        int x = contentX();
        int w = contentW();
        int titleY = listTitleY();
        int count = ModConfig.customEntries.size();
        ctx.drawString(font, Component.literal("Saved Blocks"), x, titleY, TEXT_DIM);
        if (count > MAX_CARDS) {
            drawMiniButton(ctx, x + w - 52, titleY - 3, 22, 15, "^", cardScroll > 0, mx, my);
            drawMiniButton(ctx, x + w - 26, titleY - 3, 22, 15, "v", cardScroll < count - MAX_CARDS, mx, my);
        }
        if (count == 0) {
            drawBox(ctx, x, entryListY(), w, 86, PANEL_DARK, BORDER_SOFT);
            ctx.drawCenteredString(font, Component.literal("No custom blocks added yet"), x + w / 2, entryListY() + 28, TEXT_MUTED);
            ctx.drawCenteredString(font, Component.literal("Search above and pick a supported block."), x + w / 2, entryListY() + 44, TEXT_DIM);
            return;
        }
        // Shows min(4, count - cardScroll) cards: 6 entries at scroll 2 show entries 2 to 5.
        int visible = Math.min(MAX_CARDS, count - cardScroll);
        for (int i = 0; i < visible; i++) drawEntryCard(ctx, ModConfig.customEntries.get(cardScroll + i), i, mx, my);
    }

    /**
     * Controls sit at offsets shared with createCardButtons so clicks land on them; "+" greys out
     * once the count reaches the limit.
     */
    private void drawEntryCard(GuiGraphics ctx, ModConfig.CustomEntry entry, int slot, int mx, int my) {
        int x = contentX();
        int y = cardY(slot);
        int w = contentW();
        boolean editable = canEditSettings();
        boolean hover = editable && contains(mx, my, x, y, w, CARD_H);
        drawBox(ctx, x, y, w, CARD_H, hover ? SURFACE_HOVER : SURFACE, BORDER_SOFT);
        ItemStack icon = iconCache.getOrDefault(entry.blockId, ItemStack.EMPTY);
        if (!icon.isEmpty()) ctx.renderFakeItem(icon, x + 9, y + 8);
        // The 23-character cap keeps the name clear of the "-" button at x + 246.
        ctx.drawString(font, Component.literal(trim(shortBlockName(entry.blockId), 23)), x + 32, y + 7, editable ? TEXT : TEXT_MUTED);
        ctx.drawString(font, Component.literal(toolLabel(entry.toolType)), x + 32, y + 19, TEXT_DIM);
        drawMiniButton(ctx, x + 246, y + 8, 16, 16, "-", editable, mx, my);
        ctx.drawCenteredString(font, Component.literal(String.valueOf(entry.count)), x + 279, y + 12, TEXT);
        drawMiniButton(ctx, x + 286, y + 8, 16, 16, "+", editable && entry.count < currentCustomBlockLimit(), mx, my);
        ItemStack toolIcon = toolIconFor(entry.toolType);
        if (!toolIcon.isEmpty()) ctx.renderFakeItem(toolIcon, x + 306, y + 8);
        drawPill(ctx, x + 326, y + 8, 44, 16, entry.enabled ? "ON" : "OFF",
                entry.enabled ? (editable ? ACCENT : ACCENT_DARK) : PANEL_DARK,
                entry.enabled && editable ? 0xffffffff : TEXT_DIM);
        drawPill(ctx, x + 378, y + 8, 28, 16, "Del", PANEL_DARK, editable ? DANGER : TEXT_DIM);
    }

    /**
     * Same bounds as doneBtn.
     */
    private void drawDoneButton(GuiGraphics ctx, int mx, int my) {
        int x = width / 2 - 58;
        int y = panelY() + PANEL_H - 36;
        boolean hover = contains(mx, my, x, y, 116, 22);
        drawBox(ctx, x, y, 116, 22, hover ? ACCENT_HOVER : ACCENT, hover ? ACCENT_HOVER : ACCENT);
        ctx.drawCenteredString(font, Component.literal("Done"), x + 58, y + 7, 0xffffffff);
    }

    /**
     * Overload that draws the toggle as editable.
     */
    private void drawToggle(GuiGraphics ctx, int x, int y, int w, int h, boolean on, boolean hover) {
        drawToggle(ctx, x, y, w, h, on, hover, true);
    }

    /**
     * Editable ON uses the accent, brighter on hover; read-only ON uses the dark accent; OFF
     * always uses the dark panel colour.
     */
    private void drawToggle(GuiGraphics ctx, int x, int y, int w, int h, boolean on, boolean hover, boolean editable) {
        int bg = editable
                ? (on ? (hover ? ACCENT_HOVER : ACCENT) : PANEL_DARK)
                : (on ? ACCENT_DARK : PANEL_DARK);
        drawBox(ctx, x, y, w, h, bg, on ? ACCENT_DARK : BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal(on ? "ON" : "OFF"), x + w / 2, y + 5, editable && on ? 0xffffffff : TEXT_DIM);
    }

    /**
     * An 18x18 gear built from filled rectangles: four edge tabs, a solid square, a hollow centre
     * and a dot.
     */
    private void drawSettingsGlyph(GuiGraphics ctx, int x, int y, boolean hover) {
        int ring = hover ? ACCENT_HOVER : ACCENT;
        int inner = hover ? SURFACE_HOVER : SURFACE_2;
        ctx.fill(x + 6, y, x + 12, y + 3, ring);
        ctx.fill(x + 6, y + 15, x + 12, y + 18, ring);
        ctx.fill(x, y + 6, x + 3, y + 12, ring);
        ctx.fill(x + 15, y + 6, x + 18, y + 12, ring);
        ctx.fill(x + 3, y + 3, x + 15, y + 15, ring);
        ctx.fill(x + 6, y + 6, x + 12, y + 12, inner);
        ctx.fill(x + 8, y + 8, x + 10, y + 10, ring);
    }

    /**
     * The vertical offset (h - 8) / 2 centres the label: 3 pixels down in a 15-pixel button.
     */
    private void drawMiniButton(GuiGraphics ctx, int x, int y, int w, int h, String label, boolean enabled, int mx, int my) {
        boolean hover = enabled && contains(mx, my, x, y, w, h);
        int bg = enabled ? (hover ? SURFACE_HOVER : SURFACE_2) : PANEL_DARK;
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, enabled ? TEXT : TEXT_DIM);
    }

    private void drawPill(GuiGraphics ctx, int x, int y, int w, int h, String label, int bg, int fg) {
        drawBox(ctx, x, y, w, h, bg, BORDER_SOFT);
        ctx.drawCenteredString(font, Component.literal(label), x + w / 2, y + (h - 8) / 2, fg);
    }

    /**
     * Fills the whole rectangle with the border colour, then the area inset by 1 with the fill,
     * giving a 1-pixel border; w and h must be above 2 for any fill to show.
     */
    private void drawBox(GuiGraphics ctx, int x, int y, int w, int h, int fill, int border) {
        ctx.fill(x, y, x + w, y + h, border);
        ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    /**
     * Half-open test: with x 10 and w 20, mx 10 to 29 hits and 30 misses.
     */
    private boolean contains(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Positions come from width and height at call time; buttons capture them in init, so drawing
     * and hit boxes must both use these helpers.
     */
    private int panelX() { return width / 2 - PANEL_W / 2; }
    private int panelY() { return height / 2 - PANEL_H / 2; }
    private int contentX() { return panelX() + PAD; }
    private int contentW() { return PANEL_W - PAD * 2; }
    private int featureY(int index) { return panelY() + 76 + index * (FEATURE_H + FEATURE_GAP); }
    /**
     * The launcher at panelY + 248 shares space with the custom view's search and list, which is
     * why syncButtonStates switches views' buttons off.
     */
    private int customOpenY() { return panelY() + 248; }
    private int customWorldY() { return panelY() + 86; }
    private int customDifficultyY() { return panelY() + 130; }
    private int customStatsY() { return panelY() + 170; }
    private int customSearchLabelY() { return panelY() + 224; }
    private int searchX() { return contentX() + 78; }
    private int searchY() { return panelY() + 236; }
    private int searchW() { return contentW() - 78; }
    private int suggestionY() { return searchY() + 21; }
    private int listTitleY() { return panelY() + 264; }
    private int entryListY() { return panelY() + 280; }
    private int cardY(int slot) { return entryListY() + slot * (CARD_H + CARD_GAP); }
    /**
     * With 6 entries the largest scroll is 2, so a scroll of 3 becomes 2; with 4 or fewer entries
     * it becomes 0.
     */
    private void clampCardScroll() {
        int max = Math.max(0, ModConfig.customEntries.size() - MAX_CARDS);
        cardScroll = Math.max(0, Math.min(cardScroll, max));
    }
    /**
     * "minecraft:oak_log" gives "oak_log"; the split limit of 2 keeps later colons, an id without
     * a colon comes back unchanged, and null gives "null".
     */
    private String shortBlockName(String id) { return id != null && id.contains(":") ? id.split(":", 2)[1] : String.valueOf(id); }
    /**
     * Longer text is cut to max - 2 characters plus "..", so the result is max long: 30 characters
     * with max 23 give 21 plus "..".
     */
    private String trim(String text, int max) { if (text == null) return ""; return text.length() <= max ? text : text.substring(0, Math.max(0, max - 2)) + ".."; }
    /**
     * Expects the same strings toolCache stores; anything else reads "Tool".
     */
    private String toolLabel(String tool) { if ("PICKAXE".equals(tool)) return "Pickaxe"; if ("SHOVEL".equals(tool)) return "Shovel"; if ("AXE".equals(tool)) return "Axe"; return "Tool"; }
    /**
     * Unknown tools give EMPTY, which callers skip.
     */
    private ItemStack toolIconFor(String tool) {
        if ("PICKAXE".equals(tool)) return new ItemStack(Items.IRON_PICKAXE);
        if ("SHOVEL".equals(tool)) return new ItemStack(Items.IRON_SHOVEL);
        if ("AXE".equals(tool)) return new ItemStack(Items.IRON_AXE);
        return ItemStack.EMPTY;
    }

    /**
     * Asks ModConfig for the limit at the current level, passing null when there is no client.
     */
    private int currentCustomBlockLimit() {
        return ModConfig.getCustomBlockMaxChainBreakLimit(minecraft != null ? minecraft.level : null);
    }

    /**
     * Called from init, every render and onClose. It re-checks counts through ModConfig and
     * resyncs buttons only when the limit or the counts changed, since the "+" buttons depend on
     * the limit.
     */
    private void refreshCustomEntryCounts() {
        int currentLimit = currentCustomBlockLimit();
        boolean limitChanged = currentLimit != lastCustomBlockLimit;
        boolean countsChanged = ModConfig.clampCustomEntryCounts(minecraft != null ? minecraft.level : null);
        lastCustomBlockLimit = currentLimit;
        if (limitChanged || countsChanged) {
            syncButtonStates();
        }
    }

    /**
     * True when a level is loaded but the game is not hosting an integrated server, that is when
     * playing on a remote server.
     */
    private boolean isServerDifficultyLocked() {
        return minecraft != null && minecraft.level != null && !minecraft.hasSingleplayerServer();
    }

    /**
     * Every edit handler and editable flag goes through this single check.
     */
    private boolean canEditSettings() {
        return VeinMinerClient.canConfigureServerSettings();
    }

    /**
     * Only in the custom view while locked; the hit area matches the 34-tall manual difficulty
     * row.
     */
    private void drawServerDifficultyTooltip(GuiGraphics ctx, int mx, int my) {
        if (!customPanelOpen || !isServerDifficultyLocked()) return;
        if (contains(mx, my, contentX(), customDifficultyY(), contentW(), 34)) {
            drawTooltipBox(ctx, mx, my, "You cannot change difficulty while connected to a server.", "Custom balancing follows the server difficulty automatically.");
        }
    }

    /**
     * Width fits the longer line plus 12 of padding; the box sits 12 pixels below-right of the
     * cursor, clamped 4 pixels inside the screen: at width 854 a 300-wide box near the right edge
     * starts at 550.
     */
    private void drawTooltipBox(GuiGraphics ctx, int mx, int my, String line1, String line2) {
        int w = Math.max(font.width(line1), font.width(line2)) + 12;
        int h = 28;
        int x = Math.min(mx + 12, width - w - 4);
        int y = Math.min(my + 12, height - h - 4);
        ctx.fill(x, y, x + w, y + h, BORDER);
        ctx.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL_DARK);
        ctx.drawString(font, Component.literal(line1), x + 6, y + 6, TEXT);
        ctx.drawString(font, Component.literal(line2), x + 6, y + 17, TEXT_MUTED);
    }

    /**
     * Forces sync when locked, re-checks counts, saves locally, sends to the server, then shows
     * the parent, so what is stored and sent reflects the current limit.
     */
    @Override
    public void onClose() {
        if (isServerDifficultyLocked()) {
            ModConfig.allowWorldDifficultySync = true;
        }
        refreshCustomEntryCounts();
        ModConfig.save();
        VeinMinerClient.syncSettingsToServer();
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
