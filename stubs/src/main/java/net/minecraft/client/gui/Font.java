// Stand-in for Minecraft's Font: a fixed 6-pixel advance per character and 9-pixel lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        String visible = text.replaceAll("\u00A7.", "");
        return visible.codePointCount(0, visible.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
