/*
 * Holds the feature toggles, difficulty mode and custom block entries as shared static state, and
 * moves that state between three forms: a properties file on disk, a compact string sent over the
 * network, and the live fields. load and deserializeAllSettings overwrite the fields, while save
 * and serializeAllSettings read them. resolveDifficulty turns the mode, or the world's difficulty
 * when sync is on, into a level. That level sets the custom block multiplier and the chain limit,
 * and clampCustomEntryCounts applies the limit to every entry. The methods that write the state
 * are synchronized on the class.
 */
package in2bubble.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("veinminer/config");
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("veinminer.properties");

    private static final String TREE_KEY = "treeEnabled";
    private static final String ORE_KEY = "oreEnabled";
    private static final String SHOVEL_KEY = "shovelEnabled";
    private static final String DIFFICULTY_KEY = "mod_difficulty";
    private static final String WORLD_SYNC_KEY = "allowWorldDifficultySync";
    /**
     * next cycles EASY, NORMAL, HARD, ADAPTIVE and back to EASY. translationKey maps each mode to
     * its GUI text key.
     */
    public enum DifficultyMode {
        EASY,
        NORMAL,
        HARD,
        ADAPTIVE;

        public DifficultyMode next() {
            return switch (this) {
                case EASY -> NORMAL;
                case NORMAL -> HARD;
                case HARD -> ADAPTIVE;
                case ADAPTIVE -> EASY;
            };
        }

        public String translationKey() {
            return switch (this) {
                case EASY -> "gui.veinminer.difficulty.easy";
                case NORMAL -> "gui.veinminer.difficulty.normal";
                case HARD -> "gui.veinminer.difficulty.hard";
                case ADAPTIVE -> "gui.veinminer.difficulty.adaptive";
            };
        }
    }

    public static boolean isTreeEnabled = true;
    public static boolean isOreEnabled = true;
    public static boolean isShovelEnabled = true;
    public static boolean allowWorldDifficultySync = true;
    public static DifficultyMode modDifficulty = DifficultyMode.NORMAL;

    public static final int MAX_BLOCKS = 64;

    /**
     * A copy-on-write list lets code iterate over the entries while another thread clears and
     * refills them, without a ConcurrentModificationException.
     */
    public static final List<CustomEntry> customEntries = new CopyOnWriteArrayList<>();

    /**
     * An empty blockId marks an unused entry: save writes it, but serialization and loading skip
     * it.
     */
    public static class CustomEntry {
        public String blockId = "";
        public int count = 5;
        public String toolType = "PICKAXE";
        public boolean enabled = true;

        public CustomEntry() {}
        public CustomEntry(String blockId, int count, String toolType, boolean enabled) {
            this.blockId = blockId; this.count = count; this.toolType = toolType; this.enabled = enabled;
        }
    }

    private ModConfig() {}

    public static synchronized void load() {
        // Resetting first means that any key missing from the file, or a read failure partway
        // through, leaves the default value. With no file at all, the defaults are written out.
        resetToDefaults();

        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }

        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            p.load(reader);

            isTreeEnabled = readBoolean(p, TREE_KEY, true);
            isOreEnabled = readBoolean(p, ORE_KEY, true);
            isShovelEnabled = readBoolean(p, SHOVEL_KEY, true);
            allowWorldDifficultySync = readBoolean(p, WORLD_SYNC_KEY, true);
            modDifficulty = readDifficulty(p.getProperty(DIFFICULTY_KEY, DifficultyMode.NORMAL.name()));

            // Load custom blocks
            int count = readInt(p, "custom.count", 0, 0, 200);
            customEntries.clear();
            for (int i = 0; i < count; i++) {
                String id = p.getProperty("custom." + i + ".blockId", "");
                // An entry with an empty id is skipped but still uses up its index, so later
                // indices are still read.
                if (!id.isEmpty()) {
                    CustomEntry e = new CustomEntry();
                    e.blockId = id;
                    e.count = readInt(p, "custom." + i + ".count", 5, 2, 64);
                    e.toolType = p.getProperty("custom." + i + ".toolType", "PICKAXE");
                    e.enabled = readBoolean(p, "custom." + i + ".enabled", true);
                    customEntries.add(e);
                }
            }

            // Migrate old single custom block format
            if (customEntries.isEmpty()) {
                String oldId = p.getProperty("customBlockId", "");
                if (!oldId.isEmpty()) {
                    CustomEntry e = new CustomEntry();
                    e.blockId = oldId;
                    e.count = readInt(p, "customBlockCount", 5, 2, 64);
                    e.toolType = p.getProperty("customToolType", "PICKAXE");
                    e.enabled = readBoolean(p, "customBlockEnabled", false);
                    customEntries.add(e);
                }
            }
        } catch (IOException ex) {
            LOGGER.error("Failed to load VeinMiner config from {}", CONFIG_PATH, ex);
        }
    }

    /**
     * Entries are written under contiguous indices 0 to size-1 with custom.count equal to the
     * size, which is the layout load reads back.
     */
    public static synchronized void save() {
        Properties p = new Properties();
        p.setProperty(TREE_KEY, Boolean.toString(isTreeEnabled));
        p.setProperty(ORE_KEY, Boolean.toString(isOreEnabled));
        p.setProperty(SHOVEL_KEY, Boolean.toString(isShovelEnabled));
        p.setProperty(WORLD_SYNC_KEY, Boolean.toString(allowWorldDifficultySync));
        p.setProperty(DIFFICULTY_KEY, modDifficulty.name());

        // Save custom entries
        p.setProperty("custom.count", Integer.toString(customEntries.size()));
        for (int i = 0; i < customEntries.size(); i++) {
            CustomEntry e = customEntries.get(i);
            // Null strings are replaced with the same defaults load uses, so the file never lacks
            // a key for an index below custom.count.
            p.setProperty("custom." + i + ".blockId", e.blockId != null ? e.blockId : "");
            p.setProperty("custom." + i + ".count", Integer.toString(e.count));
            p.setProperty("custom." + i + ".toolType", e.toolType != null ? e.toolType : "PICKAXE");
            p.setProperty("custom." + i + ".enabled", Boolean.toString(e.enabled));
        }

        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // TRUNCATE_EXISTING stops a shorter new file from keeping leftover bytes of the old
            // one.
            try (Writer writer = Files.newBufferedWriter(
                    CONFIG_PATH, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            )) {
                p.store(writer, "VeinMiner settings");
            }
        } catch (IOException ex) {
            LOGGER.error("Failed to save VeinMiner config to {}", CONFIG_PATH, ex);
        }
    }

    /**
     * Builds one header line of five pipe-separated fields, followed by semicolon-terminated
     * entries, for example "true|true|false|true|NORMAL\nminecraft:stone,5,PICKAXE,true;". Entries
     * whose blockId is null or empty are left out.
     */
    public static String serializeAllSettings() {
        StringBuilder sb = new StringBuilder();
        sb.append(isTreeEnabled).append("|")
                .append(isOreEnabled).append("|")
                .append(isShovelEnabled).append("|")
                .append(allowWorldDifficultySync).append("|")
                .append(modDifficulty.name())
                .append("\n");
        for (CustomEntry e : customEntries) {
            if (e.blockId != null && !e.blockId.isEmpty())
                sb.append(e.blockId).append(",").append(e.count)
                        .append(",").append(e.toolType).append(",").append(e.enabled).append(";");
        }
        return sb.toString();
    }

    /**
     * The one-argument form always accepts the difficulty fields from the data.
     */
    public static void deserializeAllSettings(String data) {
        deserializeAllSettings(data, true);
    }

    public static synchronized void deserializeAllSettings(String data, boolean allowDifficultySettings) {
        if (data == null || data.isEmpty()) return;
        boolean previousWorldSync = allowWorldDifficultySync;
        DifficultyMode previousDifficulty = modDifficulty;
        // Splitting with a limit of 2 keeps everything after the first newline as one block of
        // entries.
        String[] lines = data.split("\n", 2);
        String[] toggles = lines[0].split("\\|");
        // A header with five fields sets all settings. With four fields, the fourth is the
        // difficulty and the sync flag is kept. With fewer than three fields, every toggle keeps
        // its previous value.
        if (toggles.length >= 3) {
            isTreeEnabled = Boolean.parseBoolean(toggles[0]);
            isOreEnabled = Boolean.parseBoolean(toggles[1]);
            isShovelEnabled = Boolean.parseBoolean(toggles[2]);

            if (toggles.length >= 5) {
                allowWorldDifficultySync = Boolean.parseBoolean(toggles[3]);
                modDifficulty = readDifficulty(toggles[4]);
            } else if (toggles.length >= 4) {
                modDifficulty = readDifficulty(toggles[3]);
            }
        }
        // The difficulty fields are parsed anyway and then restored here, so the caller's flag
        // decides whether they change.
        if (!allowDifficultySettings) {
            allowWorldDifficultySync = previousWorldSync;
            modDifficulty = previousDifficulty;
        }
        // The list is cleared even when the header was malformed. A part that does not have
        // exactly four comma fields, or whose count is not an integer, is dropped. Counts are not
        // range-checked here, which is why callers run clampCustomEntryCounts afterwards.
        customEntries.clear();
        if (lines.length > 1 && !lines[1].isEmpty()) {
            String[] parts = lines[1].split(";");
            for (String part : parts) {
                if (part.isEmpty()) continue;
                String[] f = part.split(",");
                if (f.length == 4) {
                    try {
                        customEntries.add(new CustomEntry(f[0], Integer.parseInt(f[1]), f[2], Boolean.parseBoolean(f[3])));
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    private static boolean readBoolean(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    /**
     * The value is trimmed and clamped. For the range 2..64, " 80 " gives 64 and "1" gives 2; a
     * missing or non-numeric value gives the default instead.
     */
    private static int readInt(Properties p, String key, int def, int min, int max) {
        String v = p.getProperty(key);
        if (v == null) return def;
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException ignored) {
            return def;
        }
    }

    private static void resetToDefaults() {
        isTreeEnabled = true;
        isOreEnabled = true;
        isShovelEnabled = true;
        allowWorldDifficultySync = true;
        modDifficulty = DifficultyMode.NORMAL;
        customEntries.clear();
    }

    /**
     * Matching ignores case, so "hard" gives HARD. A null, blank or unknown name falls back to
     * NORMAL.
     */
    private static DifficultyMode readDifficulty(String value) {
        if (value == null || value.isBlank()) return DifficultyMode.NORMAL;
        try {
            return DifficultyMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return DifficultyMode.NORMAL;
        }
    }

    /**
     * resolveDifficulty never returns ADAPTIVE. When sync is off, ADAPTIVE is read as NORMAL. When
     * sync is on, the mode is ignored and the world's difficulty is used, with PEACEFUL treated as
     * EASY and a null world as NORMAL.
     */
    public static DifficultyMode resolveDifficulty(Level world) {
        if (!allowWorldDifficultySync) {
            return modDifficulty == DifficultyMode.ADAPTIVE ? DifficultyMode.NORMAL : modDifficulty;
        }
        if (world == null) return DifficultyMode.NORMAL;
        return switch (world.getDifficulty()) {
            case PEACEFUL, EASY -> DifficultyMode.EASY;
            case NORMAL -> DifficultyMode.NORMAL;
            case HARD -> DifficultyMode.HARD;
        };
    }

    /**
     * Because resolveDifficulty never yields ADAPTIVE, the ADAPTIVE arms here and in the limit
     * method only complete the switch.
     */
    public static int getCustomBlockDurabilityMultiplier(Level world) {
        return switch (resolveDifficulty(world)) {
            case EASY -> 2;
            case NORMAL -> 4;
            case HARD -> 6;
            case ADAPTIVE -> 4;
        };
    }

    public static int getCustomBlockMaxChainBreakLimit(Level world) {
        return switch (resolveDifficulty(world)) {
            case EASY -> 64;
            case NORMAL -> 32;
            case HARD -> 16;
            case ADAPTIVE -> 32;
        };
    }

    /**
     * Each count is kept between 2 and the current limit. On HARD the limit is 16, so 40 becomes
     * 16 and 1 becomes 2. The method returns true when any entry changed.
     */
    public static boolean clampCustomEntryCounts(Level world) {
        int limit = getCustomBlockMaxChainBreakLimit(world);
        boolean changed = false;
        for (CustomEntry entry : customEntries) {
            int clamped = Math.max(2, Math.min(limit, entry.count));
            if (entry.count != clamped) {
                entry.count = clamped;
                changed = true;
            }
        }
        return changed;
    }
}
