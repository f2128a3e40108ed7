// Stand-in for Minecraft's text Component: literal text or a translation key.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

public class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? I18n.get(text) : text;
    }

    /**
     * Prints the resolved text, unlike Minecraft, where components print their contents and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
