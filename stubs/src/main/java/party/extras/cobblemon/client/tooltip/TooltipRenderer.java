// Stand-in for the optional Party Extras mod's styled tooltip: a border in the given colour around
// the lines.
package party.extras.cobblemon.client.tooltip;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TooltipRenderer {
    public static void renderStyledTooltip(GuiGraphics graphics, Font font, List<Component> lines, int x, int y, int borderColor) {
        int width = lines.stream().mapToInt(font::width).max().orElse(0) + 8;
        graphics.fill(x, y, x + width, y + lines.size() * 10 + 6, borderColor);
        for (int i = 0; i < lines.size(); i++) graphics.drawString(font, lines.get(i), x + 4, y + 4 + i * 10, 0xFFFFFFFF, false);
    }
}
