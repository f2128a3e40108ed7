/*
 * Draws a single centered banner at the top of the screen for three seconds after
 * ControllerManager reports a connect or a disconnect. The show methods record which message to
 * draw and its start time. Each render call then checks the elapsed time, stops drawing once
 * MESSAGE_DURATION has passed, and fades the banner out over the last half second. A newer event
 * replaces the current message and restarts the timer.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * UI element that shows a message when a controller connects/disconnects
 */
public class ControllerStatusOverlay {
    /**
     * Kept after a disconnect and used only in the connected text.
     */
    private static String controllerName = "";
    private static boolean isConnected = false;
    private static long messageStartTime = 0;
    private static final long MESSAGE_DURATION = 3000; // 3 seconds
    private static boolean shouldShowMessage = false;

    /**
     * Renders the status message overlay
     */
    public static void renderTick(GuiGraphics guiGraphics, DeltaTracker tickDelta) {
        // Must be called every frame for the banner to appear and fade.
        render(guiGraphics, tickDelta);
    }

    /**
     * Shows a connected message
     */
    public static void showConnected(String name) {
        controllerName = name;
        isConnected = true;
        // Restarts the three-second window, even if a banner is already on screen.
        messageStartTime = System.currentTimeMillis();
        shouldShowMessage = true;
        ControllerSupportMod.LOGGER.debug("[ControllerStatusOverlay] Controller connected: {}", name);
    }

    /**
     * Shows a disconnected message
     */
    public static void showDisconnected() {
        // controllerName is left as it is because the disconnected text does not use it.
        isConnected = false;
        messageStartTime = System.currentTimeMillis();
        shouldShowMessage = true;
        ControllerSupportMod.LOGGER.debug("[ControllerStatusOverlay] Controller disconnected");
    }

    private static void render(GuiGraphics guiGraphics, DeltaTracker tickDelta) {
        if (!shouldShowMessage) return;

        // Check if message should still be visible
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - messageStartTime;

        // Once this passes, shouldShowMessage stays false until the next show call.
        if (elapsed > MESSAGE_DURATION) {
            shouldShowMessage = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        // Prepare message
        Component message;
        int color;

        if (isConnected) {
            message = Component.literal("🎮 Controller Connected: " + controllerName);
            color = 0x00FF00; // Green
        } else {
            message = Component.literal("🎮 Controller Disconnected");
            color = 0xFF5555; // Red
        }

        // Calculate position
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int textWidth = font.width(message);
        // Centers the text horizontally: a 320-wide screen and 100-wide text give x = 110.
        int x = (screenWidth - textWidth) / 2;
        int y = 10; // Top of screen

        // Fade out effect during the last half second
        float alpha = 1.0f;
        if (elapsed > 2500) {
            // At 2750 ms elapsed, alpha = 250 / 500 = 0.5, which gives a background alpha of 90
            // and a text alpha of 127.
            alpha = (MESSAGE_DURATION - elapsed) / 500.0f;
        }

        // Draw background
        int bgColor = ((int)(alpha * 180) << 24); // Semi-transparent black
        // The background extends 5 px beyond the text on each side and 2 px above and below.
        // bgColor sets only the alpha byte, so the fill is black.
        guiGraphics.fill(x - 5, y - 2, x + textWidth + 5, y + font.lineHeight + 2, bgColor);

        // Draw text with alpha
        int textColor = ((int)(alpha * 255) << 24) | (color & 0x00FFFFFF);
        // Keeps the RGB of color and replaces its alpha byte with the faded value; the text is
        // drawn with a shadow.
        guiGraphics.drawString(font, message, x, y, textColor, true);
    }
}
