// Stand-in for Minecraft's I18n: the en_us strings the host loads from each mod's lang file.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    public static final Map<String, String> strings = new HashMap<>(Map.of("gui.done", "Done"));

    public static String get(String key) {
        return strings.getOrDefault(key, key);
    }
}
