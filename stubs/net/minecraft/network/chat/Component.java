// Stand-in for Minecraft's Component: plain text, or a key looked up in assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return literal("");
    }

    /** Keys read {@code <kind>.<namespace>.<name>}; an unknown key shows as itself, as in the game. */
    public static Component translatable(String key) {
        String[] parts = key.split("\\.");
        // Only the language file of the key's second part is searched, so a key kept in another
        // namespace's file is not found, unlike the game's merged language table.
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        return literal(LANGUAGES.computeIfAbsent(namespace, Component::loadLanguage).getOrDefault(key, key));
    }

    private static Map<String, String> loadLanguage(String namespace) {
        InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return Map.of();
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getString() {
        return text;
    }
}
