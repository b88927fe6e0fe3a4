// Stand-in for Minecraft's Language: the en_us translation table and left-to-right text ordering.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import standin.Classpath;

public class Language {
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    /** Loaded on first use from every assets/<namespace>/lang/en_us.json on the classpath. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(loadAll());
        }
        return instance;
    }

    private static Map<String, String> loadAll() {
        Map<String, String> table = new HashMap<>();
        for (String path : Classpath.list("assets")) {
            // Every namespace's en_us file is merged here, and a later file overwrites any key it
            // shares with an earlier one.
            if (!path.matches("assets/[^/]+/lang/en_us\\.json")) {
                continue;
            }
            InputStream stream = Classpath.open(path);
            if (stream == null) {
                continue;
            }
            try (InputStream in = stream;
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                // A file that cannot be read stops all loading here; Minecraft logs the error and
                // goes on.
                throw new UncheckedIOException("Could not read " + path, e);
            }
        }
        return table;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** Left to right: each code point of the text with its style, in order. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        // Section-sign formatting codes are passed on as ordinary characters here, whereas
        // Minecraft applies them to the style.
        return sink -> {
            int[] position = {0};
            return text.visit((style, content) -> {
                for (int i = 0; i < content.length(); ) {
                    int cp = content.codePointAt(i);
                    if (!sink.accept(position[0] + i, style, cp)) {
                        return Optional.of(Boolean.FALSE);
                    }
                    i += Character.charCount(cp);
                }
                position[0] += content.length();
                return Optional.empty();
            }, Style.EMPTY).isEmpty();
        };
    }
}
