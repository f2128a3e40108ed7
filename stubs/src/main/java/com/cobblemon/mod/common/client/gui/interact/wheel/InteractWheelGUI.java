// Stand-in for Cobblemon's interact wheel: eight buttons around the centre of a 170x170 wheel, each
// running its own action (here: handing its direction to the action given).
package com.cobblemon.mod.common.client.gui.interact.wheel;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InteractWheelGUI extends Screen {
    /** Direction, then x, y, width, height relative to the wheel's top-left corner. */
    private static final Object[][] BUTTONS = {
            {"NORTH", 55, 0, 60, 27}, {"NORTHEAST", 109, 12, 49, 49}, {"EAST", 143, 55, 27, 60},
            {"SOUTHEAST", 109, 109, 49, 49}, {"SOUTH", 55, 143, 60, 27}, {"SOUTHWEST", 12, 109, 49, 49},
            {"WEST", 0, 55, 27, 60}, {"NORTHWEST", 12, 12, 49, 49}};

    private final Consumer<String> action;

    public InteractWheelGUI(Consumer<String> action) {
        super(Component.literal("Interact"));
        this.action = action;
    }

    @Override
    protected void init() {
        int wheelX = (width - 170) / 2, wheelY = (height - 170) / 2;
        for (Object[] b : BUTTONS) {
            String direction = (String) b[0];
            addRenderableWidget(Button.builder(Component.literal(direction), button -> action.accept(direction))
                    .bounds(wheelX + (int) b[1], wheelY + (int) b[2], (int) b[3], (int) b[4]).build());
        }
    }
}
