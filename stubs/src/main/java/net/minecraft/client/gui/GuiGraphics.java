// Stand-in for Minecraft's GuiGraphics: nothing is drawn; each fill, string, blit and tooltip is
// recorded, in GUI coordinates after the pose's translation, so a run can print and check it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** What was drawn, one line each, in order. */
    public final List<String> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    private int dx() { return (int) pose.last()[0]; }

    private int dy() { return (int) pose.last()[1]; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", x1 + dx(), y1 + dy(), x2 + dx(), y2 + dy(), color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(String.format("text %d,%d #%08X %s", x + dx(), y + dy(), color, text));
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /**
     * The u, v and texture size arguments are ignored, so only the position, size and texture name
     * are recorded, where Minecraft samples that region.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        drawn.add(String.format("blit %d,%d %dx%d %s", x + dx(), y + dy(), width, height, texture));
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderTooltip(font, List.of(text), Optional.empty(), x, y);
    }

    /**
     * The given point is recorded as is, where Minecraft moves the tooltip off the cursor and
     * keeps it on screen.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        drawn.add(String.format("tooltip %d,%d %s", x + dx(), y + dy(), lines.stream().map(Component::getString).toList()));
    }
}
