package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Minecraft's translations: a key is looked up in assets/DOMAIN/lang/en_us.lang on the
 * class path, DOMAIN being the key's first segment; a missing key reads as itself.
 */
public class I18n {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    public static String format(String key, Object... parameters) {
        // Minecraft searches every domain's file of the chosen language; here only the key's first
        // segment is searched, in en_us.
        String domain = key.contains(".") ? key.substring(0, key.indexOf('.')) : "minecraft";
        String value = LANGUAGES.computeIfAbsent(domain, I18n::load).get(key);
        // A bad format string throws here, where Minecraft returns "Format error: " plus the text.
        return value == null ? key : String.format(value, parameters);
    }

    private static Map<String, String> load(String domain) {
        Map<String, String> entries = new HashMap<>();
        InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/" + domain + "/lang/en_us.lang");
        if (in == null) {
            return entries;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                if (!line.startsWith("#") && split > 0) {
                    entries.put(line.substring(0, split), line.substring(split + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the " + domain + " language file", e);
        }
        return entries;
    }
}
