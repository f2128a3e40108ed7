package com.example.client.controller;

import com.example.ControllerSupportMod;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * Controls the Cobblemon interaction wheel using joystick input.
 *
 * Allows players to navigate and select wheel options using the left joystick
 * instead of the mouse. The wheel has 8 orientations (NORTH, NORTHEAST, etc.)
 * around a central function button.
 */
public class WheelController {

    /**
     * Order must match the index cases in getButtonTexture and getButtonBounds and the clockwise
     * angle mapping: 0 is NORTH, 2 is EAST, 4 is SOUTH, 6 is WEST.
     */
    private static final String[] ORIENTATIONS = {
            "NORTH", "NORTHEAST", "EAST", "SOUTHEAST",
            "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST"
    };

    /**
     * Must match the extent covered by getButtonBounds. EAST ends at 143 + 27 = 170, and SOUTH
     * ends at the same value vertically.
     */
    private static final int WHEEL_SIZE = 170; // Size of the wheel interface

    // Wheel state
    private static int selectedIndex = -1;
    /**
     * Tracks whether the wheel was open on the previous tick.
     */
    private static boolean inWheelScreen = false;

    // Joystick configuration
    private static final float STICK_DEADZONE = 0.4f; // Ignore small movements

    // Highlight color (translucent white)
    private static final int HIGHLIGHT_COLOR = 0x40FFFFFF;

    // Button texture resources
    private static final ResourceLocation BUTTON_NORTH = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_north.png");
    private static final ResourceLocation BUTTON_NORTHEAST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_northeast.png");
    private static final ResourceLocation BUTTON_EAST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_east.png");
    private static final ResourceLocation BUTTON_SOUTHEAST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_southeast.png");
    private static final ResourceLocation BUTTON_SOUTH = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_south.png");
    private static final ResourceLocation BUTTON_SOUTHWEST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_southwest.png");
    private static final ResourceLocation BUTTON_WEST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_west.png");
    private static final ResourceLocation BUTTON_NORTHWEST = ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/gui/interact/interact_wheel_button_northwest.png");

    /**
     * Checks if the current screen is a Cobblemon interaction wheel.
     */
    public static boolean isWheelScreen(Screen screen) {
        if (screen == null) return false;

        // Matches by substring of the fully qualified class name, so there is no compile-time
        // dependency on the wheel class. Any class whose name contains the text also matches.
        String className = screen.getClass().getName();

        // Check for Cobblemon's interaction wheel (InteractWheelGUI)
        return className.contains("InteractWheelGUI");
    }

    /**
     * Called when entering the wheel screen.
     */
    public static void onEnterWheel(Screen wheelScreen) {
        // Resets the selection so a direction from an earlier wheel is not reused.
        selectedIndex = -1;
        inWheelScreen = true;
    }

    /**
     * Called when exiting the wheel screen.
     */
    public static void onExitWheel() {
        inWheelScreen = false;
        selectedIndex = -1;
    }

    /**
     * Tick method to handle wheel input.
     */
    public static void tick(Minecraft mc) {
        Screen currentScreen = mc.screen;
        // Comparing against the previous tick's flag makes onEnterWheel and onExitWheel run once
        // per transition. Input is also processed on the tick the wheel opens.
        boolean isWheel = isWheelScreen(currentScreen);

        // Check if we just opened or closed the wheel
        if (isWheel && !inWheelScreen) {
            onEnterWheel(currentScreen);
        } else if (!isWheel && inWheelScreen) {
            onExitWheel();
        }

        // Only process input if we're in the wheel
        if (!inWheelScreen || currentScreen == null) return;

        // Check if controller is still connected
        if (!ControllerManager.isControllerConnected()) {
            if (selectedIndex == -2) {
                ControllerSupportMod.LOGGER.debug("[WheelController] Controller not connected");
                selectedIndex = -1;
            }
            // The existing selection is kept while disconnected. renderSelectionHighlight also
            // draws nothing in that state.
            return;
        }

        // Process joystick input for selection
        handleJoystickNavigation();

        // Process A button to confirm selection
        if (ControllerManager.isButtonJustPressed(ControllerManager.Button.A)) {
            // Confirm is checked before close. If both buttons go down on the same tick, the click
            // reaches the wheel before onClose.
            confirmSelection(currentScreen);
        }

        // Process B button to close wheel
        if (ControllerManager.isButtonJustPressed(ControllerManager.Button.B)) {
            ControllerSupportMod.LOGGER.debug("[WheelController] B button pressed - closing wheel");
            // Closing changes mc.screen. On the next tick, isWheel is false and onExitWheel resets
            // the state.
            currentScreen.onClose();
        }
    }

    /**
     * Handles joystick-based navigation to highlight wheel orientations.
     */
    private static void handleJoystickNavigation() {
        // Stick up is taken as negative Y, so up gives atan2(0, 1) = 0° (NORTH) and right gives
        // 90° (EAST). Indices therefore increase clockwise.
        float stickX = ControllerManager.getLeftStickX();
        float stickY = ControllerManager.getLeftStickY();

        // Debug: Log stick input occasionally
        if (inWheelScreen && Minecraft.getInstance().player != null &&
            Minecraft.getInstance().player.tickCount % 20 == 0) {
            // Logs only every 20 player ticks and only when a player exists.
            ControllerSupportMod.LOGGER.debug("[WheelController] Left stick: X={}, Y={}",
                    String.format("%.2f", stickX), String.format("%.2f", stickY));
        }

        // Check if stick is outside deadzone
        float magnitude = (float) Math.sqrt(stickX * stickX + stickY * stickY);

        // Inside the deadzone the last selection is kept, so A can still confirm it after the
        // stick is released. (0.3, 0.3) has magnitude 0.42 and counts as input.
        if (magnitude < STICK_DEADZONE) {
            // No input - no change
            return;
        }

        // Calculate angle of stick position
        // atan2 gives angle in radians, -π to π
        // We need to convert to degrees and adjust for wheel orientation
        double angle = Math.atan2(stickX, -stickY); // -stickY because up is NORTH
        double degrees = Math.toDegrees(angle);

        // Normalize to 0-360
        if (degrees < 0) degrees += 360;

        // Map angle to orientation index
        // Each orientation represents 45 degrees
        int newIndex = ((int)((degrees + 22.5) / 45.0)) % 8;

        // Update selection if changed
        if (newIndex != selectedIndex) {
            selectedIndex = newIndex;
            ControllerSupportMod.LOGGER.debug("[WheelController] Selected: {} (angle: {}, magnitude: {})",
                    ORIENTATIONS[selectedIndex],
                    String.format("%.1f", degrees),
                    String.format("%.2f", magnitude));
        }
    }

    /**
     * Renders the current selection highlight overlay.
     */
    public static void renderSelectionHighlight(GuiGraphics context, int screenWidth, int screenHeight) {
        // Debug: Log render call
        if (inWheelScreen && selectedIndex >= 0) {
            // This logs on every rendered frame while a selection exists.
            ControllerSupportMod.LOGGER.debug("[WheelController] Rendering highlight for {} at screen {}x{}",
                    ORIENTATIONS[selectedIndex], screenWidth, screenHeight);
        }

        if (!inWheelScreen || selectedIndex < 0) return;

        // Check if controller is still connected
        if (!ControllerManager.isControllerConnected()) {
            return;
        }

        // Calculate the wheel's top-left corner position (wheel is centered on screen)
        int wheelX = (screenWidth - WHEEL_SIZE) / 2;
        int wheelY = (screenHeight - WHEEL_SIZE) / 2;

        // Get the button position based on selected orientation
        int[] bounds = getButtonBounds(wheelX, wheelY, selectedIndex);
        int buttonX = bounds[0];
        int buttonY = bounds[1];
        int buttonWidth = bounds[2];
        int buttonHeight = bounds[3];

        // Debug: Log highlight rendering
        ControllerSupportMod.LOGGER.debug("[WheelController] Drawing highlight at ({}, {}) size {}x{}",
                buttonX, buttonY, buttonWidth, buttonHeight);

        // Get the button texture for this orientation
        ResourceLocation buttonTexture = getButtonTexture(selectedIndex);

        // Draw the button with a bright cyan overlay to make it visible
        RenderSystem.enableBlend();

        // Make whole texture semi-transparent white
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 0.4f);
        // The texture is addressed as two button-height frames stacked vertically. v =
        // buttonHeight draws the lower frame.
        context.blit(buttonTexture,
                buttonX, buttonY,
                0, buttonHeight,
                buttonWidth, buttonHeight,
                buttonWidth, buttonHeight * 2);

        // Add cyan tint (50% opacity)
        RenderSystem.setShaderColor(0.0f, 1.0f, 1.0f, 0.5f);
        // A second pass over the same region adds a cyan tint over the white one.
        context.blit(buttonTexture,
                buttonX, buttonY,
                0, buttonHeight,
                buttonWidth, buttonHeight,
                buttonWidth, buttonHeight * 2);

        // Shader colour is global render state. Resetting it keeps later draws from inheriting the
        // tint and alpha.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Gets the appropriate button texture for a given orientation index.
     */
    private static ResourceLocation getButtonTexture(int orientationIndex) {
        switch (orientationIndex) {
            case 0: return BUTTON_NORTH;
            case 1: return BUTTON_NORTHEAST;
            case 2: return BUTTON_EAST;
            case 3: return BUTTON_SOUTHEAST;
            case 4: return BUTTON_SOUTH;
            case 5: return BUTTON_SOUTHWEST;
            case 6: return BUTTON_WEST;
            case 7: return BUTTON_NORTHWEST;
            // Unknown indices fall back to NORTH. -1 never gets here because callers check for a
            // selection first.
            default: return BUTTON_NORTH;
        }
    }

    /**
     * Gets the bounds for a button at the given orientation.
     * Returns: [x, y, width, height]
     */
    private static int[] getButtonBounds(int wheelX, int wheelY, int orientationIndex) {
        // Offsets are relative to the wheel's top-left corner and mirror across the 170-pixel
        // square. NORTHWEST spans 12 to 61, and 170 − 61 = 109 is NORTHEAST's x.
        switch (orientationIndex) {
            case 0: return new int[]{wheelX + 55, wheelY, 60, 27};         // NORTH
            case 1: return new int[]{wheelX + 109, wheelY + 12, 49, 49};   // NORTHEAST
            case 2: return new int[]{wheelX + 143, wheelY + 55, 27, 60};   // EAST
            case 3: return new int[]{wheelX + 109, wheelY + 109, 49, 49};  // SOUTHEAST
            case 4: return new int[]{wheelX + 55, wheelY + 143, 60, 27};   // SOUTH
            case 5: return new int[]{wheelX + 12, wheelY + 109, 49, 49};   // SOUTHWEST
            case 6: return new int[]{wheelX, wheelY + 55, 27, 60};         // WEST
            case 7: return new int[]{wheelX + 12, wheelY + 12, 49, 49};    // NORTHWEST
            // A zero-size bound for unknown indices makes the highlight draw nothing.
            default: return new int[]{wheelX, wheelY, 0, 0};
        }
    }

    /**
     * Confirms the current selection and "clicks" the corresponding button.
     */
    private static void confirmSelection(Screen screen) {
        // With nothing selected, no click is sent.
        if (selectedIndex < 0) {
            ControllerSupportMod.LOGGER.debug("[WheelController] No selection to confirm");
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        // Calculate the center of the selected orientation
        // The wheel is centered on screen, so we need the screen center
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        int wheelX = (screenWidth - WHEEL_SIZE) / 2;
        int wheelY = (screenHeight - WHEEL_SIZE) / 2;

        // Get the button bounds and click at its center
        int[] bounds = getButtonBounds(wheelX, wheelY, selectedIndex);
        // Clicks the button's centre. For NORTH that is (wheelX + 85, wheelY + 13).
        int mouseX = bounds[0] + bounds[2] / 2;  // x + width/2
        int mouseY = bounds[1] + bounds[3] / 2;  // y + height/2

        // The click is sent with GUI-scaled coordinates and button 0, going through the screen's
        // own click handling.
        ControllerSupportMod.LOGGER.debug("[WheelController] Confirming selection: {} at ({}, {})",
                ORIENTATIONS[selectedIndex], mouseX, mouseY);

        // Simulate a mouse click at this position
        // This will trigger the wheel's button handler
        screen.mouseClicked(mouseX, mouseY, 0); // 0 = left click
    }

    /**
     * Gets the currently selected orientation index (0-7), or -1 if none.
     */
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Gets the currently selected orientation name, or null if none.
     */
    public static String getSelectedOrientation() {
        // The range check turns -1 into null rather than an array index error.
        if (selectedIndex >= 0 && selectedIndex < ORIENTATIONS.length) {
            return ORIENTATIONS[selectedIndex];
        }
        return null;
    }

    /**
     * Checks if we're currently in the wheel screen.
     */
    public static boolean isInWheelScreen() {
        return inWheelScreen;
    }
}
