package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * Controller navigation for the Cobblemon PC and pasture screens.
 *
 * Detects when the PC screen opens on client tick, then enables controller
 * navigation while the screen is open.
 *
 * Navigation uses directional input (keyboard arrows/WASD, D-pad, Left Stick).
 *
 * Buttons:
 * - Button 0 = A / Cross = confirm
 * - Button 1 = B / Circle = close
 * - Button 4 = LB (L1) = Box left
 * - Button 5 = RB (R1) = Box right
 */
public class PCController {

    /**
     * PASTURE_SLOTS and RECALL_BUTTON are reached only in pasture screens, and PARTY only in PC
     * screens.
     */
    private enum Section {
        BOX_GRID,
        PARTY,
        PASTURE_SLOTS,  // Individual pasture slots
        RECALL_BUTTON   // "Recall All" button at bottom
    }

    /**
     * This is true only from a PC screen opening with its setting on until that screen closes or
     * the setting goes off.
     */
    private static boolean navigationEnabled = false;
    private static boolean wasScreenOpen = false;  // Track if Cobblemon screen was open
    private static boolean previewInitialized = false;  // Track if initial preview was set
    private static Section currentSection = Section.BOX_GRID;
    private static boolean isPasture = false;  // Track if current screen is pasture or PC

    // Controller mode - disabled when mouse moves, enabled when controller input detected
    private static boolean controllerModeActive = true;
    /**
     * -1 marks that no sample has been taken yet.
     */
    private static double lastMouseX = -1;
    private static double lastMouseY = -1;
    private static final double MOUSE_MOVE_THRESHOLD = 2.0;  // Pixels of movement to switch to mouse mode

    // Controlify virtual mouse integration
    private static boolean controlifyChecked = false;
    private static Object controlifyInstance = null;
    private static Method virtualMouseHandlerMethod = null;
    private static Method isVirtualMouseEnabledMethod = null;

    // Box grid position: 6 columns × 5 rows
    private static int boxSlotX = 0;  // 0-5 (column)
    private static int boxSlotY = 0;  // 0-4 (row)
    private static final int BOX_COLUMNS = 6;
    private static final int BOX_ROWS = 5;

    // Party slot: 2 columns × 3 rows, single slot index (0-5)
    // Slot layout: 0=(0,0), 1=(0,1), 2=(1,0), 3=(1,1), 4=(2,0), 5=(2,1)
    private static int partySlot = 0;
    private static final int PARTY_SLOTS = 6;

    // Pasture slot index (for PASTURE_SLOTS section)
    private static int pastureSlot = 0;
    /**
     * This is a cached count, refreshed from the live list before each move that depends on it.
     */
    private static int pastureSlotCount = 0;

    // DPAD/other button state tracking for rising edge detection
    private static boolean upPressed = false;
    private static boolean downPressed = false;
    private static boolean leftPressed = false;
    private static boolean rightPressed = false;
    private static boolean confirmPressed = false;
    private static boolean backPressed = false;
    private static boolean shoulderLPressed = false;  // LB - box previous
    private static boolean shoulderRPressed = false;  // RB - box next

    // Hold-to-repeat for directional navigation
    private static long upHoldStart = 0;
    private static long downHoldStart = 0;
    private static long leftHoldStart = 0;
    private static long rightHoldStart = 0;
    private static long lastUpRepeat = 0;
    private static long lastDownRepeat = 0;
    private static long lastLeftRepeat = 0;
    private static long lastRightRepeat = 0;
    /**
     * A direction must be held longer than 400 ms before the first repeat, then repeats at most
     * once per 100 ms; both comparisons are strict.
     */
    private static final long HOLD_DELAY_MS = 400;      // Wait before repeat starts
    private static final long REPEAT_INTERVAL_MS = 100; // Time between repeats

    // Flag to prevent preview updates during our setPreviewPokemon call
    private static boolean updatingPreview = false;

    // Left stick deadzone for directional detection
    private static final float STICK_DEADZONE = 0.5f;

    /**
     * No setup happens beyond the log line; all state starts from the field initialisers.
     */
    public static void init() {
        // Controller mode is re-enabled when user presses any controller button
        ControllerSupportMod.LOGGER.info("[PCController] Initialized");
    }

    /**
     * Checks if Controlify's virtual mouse is enabled for the gamepad.
     * Uses reflection to avoid direct dependency on Controlify.
     * Returns true when gamepad controls cursor, false when physical mouse is active.
     */
    private static boolean isControlifyVirtualMouseEnabled() {
        // The Controlify lookup runs once per session. controlifyChecked is set before the lookup
        // starts, so neither a missing class nor a failure partway through is retried. A failure
        // after controlifyInstance is set leaves a Method field null, and the check below then
        // returns false on every later call.
        try {
            if (!controlifyChecked) {
                controlifyChecked = true;
                try {
                    Class<?> controlifyClass = Class.forName("dev.isxander.controlify.Controlify");
                    Method instanceMethod = controlifyClass.getMethod("instance");
                    controlifyInstance = instanceMethod.invoke(null);
                    virtualMouseHandlerMethod = controlifyClass.getMethod("virtualMouseHandler");

                    Class<?> vmouseHandlerClass = Class.forName("dev.isxander.controlify.virtualmouse.VirtualMouseHandler");
                    isVirtualMouseEnabledMethod = vmouseHandlerClass.getMethod("isVirtualMouseEnabled");

                    ControllerSupportMod.LOGGER.info("[PCController] Controlify detected, virtual mouse integration enabled");
                } catch (ClassNotFoundException e) {
                    ControllerSupportMod.LOGGER.debug("[PCController] Controlify not found, virtual mouse integration disabled");
                }
            }

            if (controlifyInstance == null || virtualMouseHandlerMethod == null || isVirtualMouseEnabledMethod == null) {
                return false;  // Controlify not available, don't suppress
            }

            Object vmouseHandler = virtualMouseHandlerMethod.invoke(controlifyInstance);
            if (vmouseHandler == null) {
                return false;
            }
            // An exception from either reflective call, including a null result being unboxed, is
            // caught below and read as the physical mouse being active.
            return (Boolean) isVirtualMouseEnabledMethod.invoke(vmouseHandler);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Both the per-screen setting and navigationEnabled must be true. The setting is read on every
     * call, so turning it off takes effect here before the next tick clears navigationEnabled.
     */
    public static boolean isNavigationEnabled() {
        // Check settings based on screen type
        if (isPasture) {
            if (!ControllerConfig.isPastureNavigationEnabled()) return false;
        } else {
            if (!ControllerConfig.isPCNavigationEnabled()) return false;
        }
        return navigationEnabled;
    }

    /**
     * This is false in mouse mode even while navigation is on.
     */
    public static boolean isControllerModeActive() {
        return isNavigationEnabled() && controllerModeActive;
    }

    public static boolean isUpdatingPreview() {
        return updatingPreview;
    }

    /**
     * Called when mouse moves to switch to mouse mode
     * @param mouseX Current mouse X position
     * @param mouseY Current mouse Y position
     */
    public static void onMouseMove(double mouseX, double mouseY) {
        // This is called from onScreenRender with integer coordinates. Each axis is tested on its
        // own: a move of 2 pixels right and 2 down is not above 2.0, so controller mode stays on,
        // while 3 pixels on either axis leaves it.
        if (!navigationEnabled) return;

        // Initialize last position on first call
        if (lastMouseX < 0 || lastMouseY < 0) {
            // -1 is the unset marker written by resetSelection. The first sample after that only
            // records the position, so the resting cursor at open is not counted as movement.
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return;
        }

        // Check if mouse moved significantly
        double deltaX = Math.abs(mouseX - lastMouseX);
        double deltaY = Math.abs(mouseY - lastMouseY);

        if (deltaX > MOUSE_MOVE_THRESHOLD || deltaY > MOUSE_MOVE_THRESHOLD) {
            if (controllerModeActive) {
                controllerModeActive = false;
                ControllerSupportMod.LOGGER.debug("[PCController] Switched to mouse mode (mouse moved)");
            }
        }
        // The last position is updated on every call. A slow drift of 2 pixels per frame therefore
        // never trips the threshold.
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    /**
     * Called when user presses any controller button
     */
    private static void switchToControllerMode() {
        if (!controllerModeActive) {
            controllerModeActive = true;
            ControllerSupportMod.LOGGER.debug("[PCController] Switched to controller mode");
        }
    }

    /**
     * This is the per-tick driver. Open, close and setting changes are found by comparing
     * isPCScreen with wasScreenOpen, so each transition is handled once.
     */
    public static void onClientTick(Minecraft mc) {
        Screen screen = mc.screen;
        boolean isPCScreen = isPCScreen(screen);

        // Handle screen open/close
        if (isPCScreen && !wasScreenOpen) {
            // Screen just opened - check if pasture or PC
            wasScreenOpen = true;
            isPasture = checkIsPasture(screen);

            // Check if this specific screen type is enabled
            boolean navEnabled = isPasture ? ControllerConfig.isPastureNavigationEnabled()
                                           : ControllerConfig.isPCNavigationEnabled();
            // wasScreenOpen stays true on this early return. Later ticks therefore take the
            // still-open branch and pick up the setting if it is switched on while the screen is
            // open.
            if (!navEnabled) {
                navigationEnabled = false;
                return;
            }

            navigationEnabled = true;
            resetSelection();
            // Get initial pasture slot count
            if (isPasture) {
                pastureSlotCount = countPastureSlots(screen);
            }
            ControllerSupportMod.LOGGER.debug("[PCController] {} screen opened, navigation enabled", isPasture ? "Pasture" : "PC");
        } else if (!isPCScreen && wasScreenOpen) {
            // Screen just closed
            navigationEnabled = false;
            wasScreenOpen = false;
            // Selection indices are kept until the next open, when resetSelection clears them.
            previewInitialized = false;
            ControllerSupportMod.LOGGER.debug("[PCController] Screen closed, navigation disabled");
        } else if (isPCScreen && wasScreenOpen) {
            // Screen is still open - check if setting changed mid-session
            boolean navEnabled = isPasture ? ControllerConfig.isPastureNavigationEnabled()
                                           : ControllerConfig.isPCNavigationEnabled();
            if (!navEnabled && navigationEnabled) {
                // Setting was disabled mid-session
                navigationEnabled = false;
            } else if (navEnabled && !navigationEnabled) {
                // Setting was enabled mid-session
                navigationEnabled = true;
                // Turning the setting on mid-session resets the cursor to box slot (0, 0) and to
                // controller mode, but leaves previewInitialized unchanged.
                resetSelection();
            }
        }

        // Handle controller input if PC GUI is open and enabled
        if (!navigationEnabled || screen == null) return;

        handleInput(screen);

        // Set the initial preview once after navigation is enabled
        if (wasScreenOpen && !previewInitialized) {
            // The first preview is set after handleInput, so a move made on the opening tick is
            // already reflected. The flag is cleared only when the screen closes.
            updatePreview(screen);
            previewInitialized = true;
        }
    }

    /**
     * Counts pasture slots by reading the scroll list's children() via reflection.
     */
    private static int countPastureSlots(Screen screen) {
        // The count is read fresh on each call from the list's children(). It returns 0 when the
        // widget, the list or children() cannot be found, and navigation treats 0 as an empty
        // pasture. Every call logs at info level.
        try {
            Object pastureWidget = findPastureWidget(screen);
            if (pastureWidget == null) {
                ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots: pastureWidget is null");
                return 0;
            }
            ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots: found pastureWidget {}", pastureWidget.getClass().getName());

            // Get the scroll list from PastureWidget
            Object scrollList = findPastureScrollList(pastureWidget);
            if (scrollList == null) {
                ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots: scrollList is null, listing fields:");
                // List all declared fields for debugging
                for (Field f : pastureWidget.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object value = f.get(pastureWidget);
                    ControllerSupportMod.LOGGER.info("[PCController]   field: {} = {}", f.getName(), value != null ? value.getClass().getName() : "null");
                }
                return 0;
            }
            ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots: found scrollList {}", scrollList.getClass().getName());

            // Get children from the scroll list
            Method childrenMethod = scrollList.getClass().getMethod("children");
            Object children = childrenMethod.invoke(scrollList);
            if (!(children instanceof List<?>)) return 0;

            int count = ((List<?>) children).size();
            ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots: count={}", count);
            return count;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.info("[PCController] countPastureSlots failed: {}", t.getMessage());
            t.printStackTrace();
            return 0;
        }
    }

    /**
     * Called from screen render hook - renders controller highlight
     */
    public static void onScreenRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Mouse tracking runs here once per frame, before drawing, so a move in this frame hides
        // the highlight in the same frame.
        if (!navigationEnabled || screen == null) return;

        // Update mouse position tracking and check for mouse movement
        onMouseMove(mouseX, mouseY);

        // Only render controller highlight when in controller mode
        if (controllerModeActive) {
            renderHighlight(graphics, screen);
        }
    }

    /**
     * The match is by class name substring, so any screen whose class name contains PCGUI counts,
     * pasture or not.
     */
    private static boolean isPCScreen(Screen screen) {
        if (screen == null) return false;
        String className = screen.getClass().getName();
        return className.contains("PCGUI");
    }

    /**
     * Checks if the screen is a pasture (by looking for a field whose type name contains "Pasture")
     */
    private static boolean checkIsPasture(Screen screen) {
        // Only fields declared on the screen's own class are scanned, not inherited ones. One
        // non-null field whose value's type name contains Pasture makes the whole session a
        // pasture session until the screen closes.
        try {
            for (Field field : screen.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(screen);
                if (value != null && value.getClass().getName().contains("Pasture")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // Ignore
        }
        return false;
    }

    /**
     * This runs on open and when navigation is turned back on mid-session. pastureSlotCount is not
     * reset here; onClientTick and navigation refresh it.
     */
    private static void resetSelection() {
        currentSection = Section.BOX_GRID;
        boxSlotX = 0;
        boxSlotY = 0;
        partySlot = 0;
        pastureSlot = 0;
        // Enable controller mode when screen opens (user likely using controller)
        controllerModeActive = true;
        // Reset mouse tracking
        lastMouseX = -1;
        lastMouseY = -1;
    }

    private static void handleInput(Screen screen) {
        long window = Minecraft.getInstance().getWindow().getWindow();
        long now = System.currentTimeMillis();

        // Check keyboard + controller directional input (D-pad/Left Stick)
        boolean up = isDirectionPressed(window, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W, 0, -1);
        boolean down = isDirectionPressed(window, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_S, 0, 1);
        boolean left = isDirectionPressed(window, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_A, -1, 0);
        boolean right = isDirectionPressed(window, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_D, 1, 0);
        boolean confirm = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS
                       || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS
                       || ControllerManager.isButtonPressed(ControllerManager.Button.A);  // A / Cross
        boolean back = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_BACKSPACE) == GLFW.GLFW_PRESS
                    || ControllerManager.isButtonPressed(ControllerManager.Button.B);  // B / Circle
        boolean shoulderL = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_Q) == GLFW.GLFW_PRESS
                         || ControllerManager.isButtonPressed(ControllerManager.Button.LEFT_BUMPER);  // LB / L1
        boolean shoulderR = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_E) == GLFW.GLFW_PRESS
                         || ControllerManager.isButtonPressed(ControllerManager.Button.RIGHT_BUMPER);  // RB / R1

        // Any controller input re-enables controller mode
        boolean anyControllerInput = up || down || left || right || shoulderL || shoulderR;
        if (anyControllerInput && !controllerModeActive) {
            switchToControllerMode();
        }

        // Up/Down/Left/Right with hold-to-repeat
        if (up) {
            // This is rising-edge detection: upPressed still holds last tick's value. On the first
            // press both timers are set to now. The first repeat fires once more than 400 ms have
            // passed, and later ones once more than 100 ms have passed since the previous repeat.
            // Pressed at 1000 ms and held: repeats come after 1400, then after about 1500, 1600
            // and so on, at whatever rate this method is called.
            if (!upPressed) {
                // First press - navigate and start hold timer
                switchToControllerMode();
                navigateUp();
                updatePreview(screen);
                upHoldStart = now;
                lastUpRepeat = now;
            } else if (now - upHoldStart > HOLD_DELAY_MS && now - lastUpRepeat > REPEAT_INTERVAL_MS) {
                // Held - repeat after delay
                navigateUp();
                updatePreview(screen);
                lastUpRepeat = now;
            }
        } else {
            // Only the hold start is cleared on release. lastUpRepeat is overwritten on the next
            // first press, so an old value never reaches the repeat check.
            upHoldStart = 0;
        }

        if (down) {
            if (!downPressed) {
                switchToControllerMode();
                navigateDown();
                updatePreview(screen);
                downHoldStart = now;
                lastDownRepeat = now;
            } else if (now - downHoldStart > HOLD_DELAY_MS && now - lastDownRepeat > REPEAT_INTERVAL_MS) {
                navigateDown();
                updatePreview(screen);
                lastDownRepeat = now;
            }
        } else {
            downHoldStart = 0;
        }

        if (left) {
            if (!leftPressed) {
                switchToControllerMode();
                navigateLeft();
                updatePreview(screen);
                leftHoldStart = now;
                lastLeftRepeat = now;
            } else if (now - leftHoldStart > HOLD_DELAY_MS && now - lastLeftRepeat > REPEAT_INTERVAL_MS) {
                navigateLeft();
                updatePreview(screen);
                lastLeftRepeat = now;
            }
        } else {
            leftHoldStart = 0;
        }

        if (right) {
            if (!rightPressed) {
                switchToControllerMode();
                navigateRight();
                updatePreview(screen);
                rightHoldStart = now;
                lastRightRepeat = now;
            } else if (now - rightHoldStart > HOLD_DELAY_MS && now - lastRightRepeat > REPEAT_INTERVAL_MS) {
                navigateRight();
                updatePreview(screen);
                lastRightRepeat = now;
            }
        } else {
            rightHoldStart = 0;
        }

        // Confirm - only if in controller mode
        if (confirm && !confirmPressed && controllerModeActive) {
            activateSelection(screen);
        }

        // Back (Backspace or controller B closes the screen)
        if (back && !backPressed) {
            // The close is queued through Minecraft.tell instead of running inside this input
            // pass. Back works in both mouse and controller mode.
            Minecraft.getInstance().tell(() -> screen.onClose());
        }

        // Shoulder L - previous box
        if (shoulderL && !shoulderLPressed) {
            switchToControllerMode();
            clickBoxArrow(screen, true);
            updatePreview(screen);
        }
        // Shoulder R - next box
        if (shoulderR && !shoulderRPressed) {
            switchToControllerMode();
            clickBoxArrow(screen, false);
            updatePreview(screen);
        }

        // Update button state tracking
        upPressed = up;
        downPressed = down;
        leftPressed = left;
        rightPressed = right;
        confirmPressed = confirm;
        backPressed = back;
        shoulderLPressed = shoulderL;
        shoulderRPressed = shoulderR;
    }

    /**
     * Check if a direction is pressed via keyboard (arrows/WASD) or controller D-pad/Left Stick
     * xDir/yDir indicate direction: up=(0,-1), down=(0,1), left=(-1,0), right=(1,0)
     */
    private static boolean isDirectionPressed(long window, int key1, int key2, int xDir, int yDir) {
        // Check keyboard first
        if (GLFW.glfwGetKey(window, key1) == GLFW.GLFW_PRESS
         || GLFW.glfwGetKey(window, key2) == GLFW.GLFW_PRESS) {
            // The keyboard is checked first, so a held key skips the joystick scan entirely.
            return true;
        }
        // Check controller D-pad (button indices 10-13) and Left Stick (axes 0-1)
        return checkControllerDPad(xDir, yDir);
    }

    /**
     * Check D-pad and Left Stick input
     * GLFW joystick buttons: 10=Up, 11=Right, 12=Down, 13=Left
     * Left Stick: X -1=left, 1=right | Y -1=up, 1=down
     *
     * xDir/yDir: -1=left/up, 1=right/down, 0=n/a
     */
    private static boolean checkControllerDPad(int xDir, int yDir) {
        // Joystick ids 0 to 15 cover every slot GLFW reports, and a matching input on any
        // connected device counts. A stick pushed past 0.5 on an axis counts as that direction;
        // 0.4 does not.
        for (int joy = 0; joy <= GLFW.GLFW_JOYSTICK_LAST; joy++) {
            if (GLFW.glfwJoystickPresent(joy)) {
                FloatBuffer axes = GLFW.glfwGetJoystickAxes(joy);
                ByteBuffer buttons = GLFW.glfwGetJoystickButtons(joy);

                // Check Left Stick
                if (axes != null && axes.capacity() >= 2) {
                    float x = axes.get(0);
                    float y = axes.get(1);
                    if (xDir < 0 && x < -STICK_DEADZONE) return true;
                    if (xDir > 0 && x > STICK_DEADZONE) return true;
                    if (yDir < 0 && y < -STICK_DEADZONE) return true;
                    if (yDir > 0 && y > STICK_DEADZONE) return true;
                }

                // Check D-pad buttons
                if (buttons != null) {
                    // The capacity checks keep devices with fewer than 14 buttons from throwing.
                    // On those devices only the stick can give a direction.
                    if (yDir < 0 && buttons.capacity() > 10 && buttons.get(10) == GLFW.GLFW_PRESS) return true;  // Up
                    if (xDir > 0 && buttons.capacity() > 11 && buttons.get(11) == GLFW.GLFW_PRESS) return true;  // Right
                    if (yDir > 0 && buttons.capacity() > 12 && buttons.get(12) == GLFW.GLFW_PRESS) return true;  // Down
                    if (xDir < 0 && buttons.capacity() > 13 && buttons.get(13) == GLFW.GLFW_PRESS) return true;  // Left
                }
            }
        }
        return false;
    }

    /**
     * Check if a controller button is pressed using GLFW joystick buttons directly.
     */
    private static boolean checkControllerButton(int buttonIndex) {
        // This uses the same scan as checkControllerDPad, but for a single button. An index at or
        // past a device's button count reads as not pressed.
        for (int joy = 0; joy <= GLFW.GLFW_JOYSTICK_LAST; joy++) {
            if (GLFW.glfwJoystickPresent(joy)) {
                ByteBuffer buttons = GLFW.glfwGetJoystickButtons(joy);
                if (buttons != null && buttons.capacity() > buttonIndex) {
                    if (buttons.get(buttonIndex) == GLFW.GLFW_PRESS) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ========== Party grid helpers (2 columns × 3 rows) ==========

    private static int getPartyRow(int slot) { return slot / 2; }
    /**
     * Slots fill row by row, two per row. Slot 5 is row 2, column 1, and row 1, column 0 maps back
     * to slot 2.
     */
    private static int getPartyCol(int slot) { return slot % 2; }
    private static int getPartySlotFromRowCol(int row, int col) { return row * 2 + col; }

    // ========== Unified Navigation ==========

    private static void navigateUp() {
        // Moves never wrap. At the top edge of a section the selection stays where it is.
        switch (currentSection) {
            case BOX_GRID -> { if (boxSlotY > 0) boxSlotY--; }
            case PARTY -> {
                int partyRow = getPartyRow(partySlot);
                int partyCol = getPartyCol(partySlot);
                if (partyRow > 0) {
                    partySlot = getPartySlotFromRowCol(partyRow - 1, partyCol);
                }
            }
            case PASTURE_SLOTS -> {
                // Navigate up in pasture slots
                if (pastureSlot > 0) {
                    pastureSlot--;
                    scrollPastureToSlot(Minecraft.getInstance().screen, pastureSlot);
                }
            }
            case RECALL_BUTTON -> {
                // Move from the recall button to the last pasture slot
                pastureSlotCount = countPastureSlots(Minecraft.getInstance().screen);
                if (pastureSlotCount > 0) {
                    currentSection = Section.PASTURE_SLOTS;
                    pastureSlot = pastureSlotCount - 1;
                    // Scroll to show the selected slot
                    scrollPastureToSlot(Minecraft.getInstance().screen, pastureSlot);
                } else {
                    // No pasture slots, go to box grid
                    currentSection = Section.BOX_GRID;
                    // Only the column is set, so the box row held from before is kept.
                    boxSlotX = 5;
                }
            }
        }
    }

    private static void navigateDown() {
        switch (currentSection) {
            case BOX_GRID -> { if (boxSlotY < BOX_ROWS - 1) boxSlotY++; }
            case PARTY -> {
                int partyRow = getPartyRow(partySlot);
                int partyCol = getPartyCol(partySlot);
                if (partyRow < 2) {
                    partySlot = getPartySlotFromRowCol(partyRow + 1, partyCol);
                }
            }
            case PASTURE_SLOTS -> {
                // Navigate down in pasture slots
                pastureSlotCount = countPastureSlots(Minecraft.getInstance().screen);
                // With an empty list the count is 0 and 0 < -1 fails, so the selection drops
                // straight to the recall button.
                if (pastureSlot < pastureSlotCount - 1) {
                    pastureSlot++;
                    // Scroll to show the selected slot
                    scrollPastureToSlot(Minecraft.getInstance().screen, pastureSlot);
                } else {
                    // At last slot - go to recall button
                    currentSection = Section.RECALL_BUTTON;
                }
            }
            // RECALL_BUTTON navigation goes UP only (to pastureSlots), not down
            case RECALL_BUTTON -> { }
        }
    }

    private static void navigateLeft() {
        switch (currentSection) {
            case BOX_GRID -> {
                // Move left within box grid
                if (boxSlotX > 0) {
                    boxSlotX--;
                }
                // At leftmost edge - stay (box switching is on the shoulder buttons)
            }
            case PARTY -> {
                int partyCol = getPartyCol(partySlot);
                if (partyCol > 0) {
                    // Within party - just move left
                    partySlot--;
                } else {
                    // At left edge of party - go back to box grid rightmost column
                    currentSection = Section.BOX_GRID;
                    boxSlotX = BOX_COLUMNS - 1;
                    // Map party row (0-2) to box row (0-4)
                    int partyRow = getPartyRow(partySlot);
                    // Party rows 0 to 2 map to the same box rows. The min never changes the row,
                    // because the party has only 3 rows.
                    boxSlotY = Math.min(partyRow, BOX_ROWS - 1);
                }
            }
            case PASTURE_SLOTS -> {
                // Move to rightmost column of box grid, keeping boxSlotY
                currentSection = Section.BOX_GRID;
                // boxSlotY is the row held before entering the pasture list; it is not derived
                // from pastureSlot.
                boxSlotX = BOX_COLUMNS - 1;
            }
            case RECALL_BUTTON -> {
                // Move to bottom-right slot of box grid
                currentSection = Section.BOX_GRID;
                boxSlotX = BOX_COLUMNS - 1;
                boxSlotY = BOX_ROWS - 1;
            }
        }
    }

    private static void navigateRight() {
        switch (currentSection) {
            case BOX_GRID -> {
                // Move right within box grid
                if (boxSlotX < BOX_COLUMNS - 1) {
                    boxSlotX++;
                } else {
                    // At rightmost edge of box grid
                    if (isPasture) {
                        // Pasture: go to pasture slots - recalculate from actual slot count
                        pastureSlotCount = countPastureSlots(Minecraft.getInstance().screen);
                        ControllerSupportMod.LOGGER.info("[PCController] navigateRight: pastureSlotCount={}", pastureSlotCount);
                        if (pastureSlotCount > 0) {
                            currentSection = Section.PASTURE_SLOTS;
                            // Map box row to pasture slot
                            pastureSlot = Math.min(boxSlotY, pastureSlotCount - 1);
                            // Scroll to show the selected slot
                            scrollPastureToSlot(Minecraft.getInstance().screen, pastureSlot);
                        } else {
                            // No pasture slots, go to recall button
                            currentSection = Section.RECALL_BUTTON;
                        }
                    } else {
                        // PC: go to party
                        currentSection = Section.PARTY;
                        // Map box row (0-4) to party row (0-2)
                        int targetRow = Math.min(boxSlotY, 2);
                        // Box rows 3 and 4 clamp to party row 2, so box row 4 enters at party slot
                        // 4 (row 2, column 0).
                        partySlot = getPartySlotFromRowCol(targetRow, 0);
                    }
                }
            }
            case PARTY -> {
                // Move right within party (2 columns)
                int partyCol = getPartyCol(partySlot);
                if (partyCol < 1) {
                    partySlot++;
                }
            }
            case PASTURE_SLOTS, RECALL_BUTTON -> {
                // At rightmost - stay
            }
        }
    }

    // ========== Preview Update ==========

    /**
     * Updates the big Pokemon preview display based on current selection.
     * Uses reflection to call setPreviewPokemon on PCGUI.
     */
    private static void updatePreview(Screen screen) {
        // For PASTURE_SLOTS and RECALL_BUTTON neither case runs, so null is passed and the preview
        // is cleared. An empty slot or a failed lookup also gives null.
        try {
            Object pokemon = null;
            boolean isInParty = false;

            switch (currentSection) {
                case BOX_GRID -> {
                    // Get Pokemon from current box at selected slot
                    int currentBox = getCurrentBox(screen);
                    // The index is row-major within the current box: column 3, row 2 is 2 * 6 + 3
                    // = 15, and the last cell (5, 4) is 29.
                    int slotIndex = boxSlotY * BOX_COLUMNS + boxSlotX;

                    // Get PC storage and Pokemon
                    Object pc = getPC(screen);
                    if (pc != null) {
                        pokemon = getPokemonAtPCSlot(pc, currentBox, slotIndex);
                    }
                    isInParty = false;
                }
                case PARTY -> {
                    // Get Pokemon from party at selected slot
                    Object party = getParty(screen);
                    if (party != null) {
                        pokemon = getPokemonAtPartySlot(party, partySlot);
                    }
                    isInParty = true;
                }
            }

            // Set the preview on the screen
            updatingPreview = true;
            // The finally clears updatingPreview even when the method lookup or invoke throws, so
            // the flag is set only while setPreviewPokemon runs.
            try {
                // Call setPreviewPokemon via reflection
                Method setPreviewPokemon = screen.getClass().getMethod("setPreviewPokemon",
                    Class.forName("com.cobblemon.mod.common.pokemon.Pokemon"), boolean.class);
                setPreviewPokemon.invoke(screen, pokemon, isInParty);
            } finally {
                updatingPreview = false;
            }

            // Also set isPreviewInParty field
            try {
                // This field is set after the call. A missing field is ignored and does not undo
                // the preview already set.
                Field isPreviewInPartyField = screen.getClass().getDeclaredField("isPreviewInParty");
                isPreviewInPartyField.setAccessible(true);
                isPreviewInPartyField.set(screen, isInParty);
            } catch (Throwable t) {
                // Field not available - ignore
            }
        } catch (Throwable t) {
            updatingPreview = false;
            ControllerSupportMod.LOGGER.debug("[PCController] updatePreview failed: {}", t.getMessage());
        }
    }

    // ========== Selection Activation ==========

    private static void activateSelection(Screen screen) {
        // Failures in the click helpers are logged at debug level only, and nothing is retried.
        try {
            switch (currentSection) {
                case BOX_GRID -> clickBoxSlot(screen, boxSlotX, boxSlotY);
                case PARTY -> clickPartySlot(screen, partySlot);
                case PASTURE_SLOTS -> clickPastureSlot(screen, pastureSlot);
                case RECALL_BUTTON -> clickRecallAllButton(screen);
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] Activate failed: {}", t.getMessage());
        }
    }

    /**
     * Clicks on a box slot - withdraws Pokemon to party (PC) or sends it to the pasture (Pasture).
     */
    private static void clickBoxSlot(Screen screen, int x, int y) {
        // Nothing is sent unless the PC, a Pokémon in the slot and its UUID are all found. An
        // empty slot ends the action quietly.
        try {
            int currentBox = getCurrentBox(screen);
            int slotIndex = y * BOX_COLUMNS + x;
            ControllerSupportMod.LOGGER.debug("[PCController] Box slot ({},{}) = box {} slot {}", x, y, currentBox, slotIndex);

            // Get PC storage
            Object pc = getPC(screen);
            if (pc == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get PC storage");
                return;
            }

            // Get Pokemon at that slot
            Object pokemon = getPokemonAtPCSlot(pc, currentBox, slotIndex);
            if (pokemon == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] No Pokemon at box {} slot {}", currentBox, slotIndex);
                return;
            }

            // Get Pokemon UUID for the packet
            UUID pokemonId = getPokemonUUID(pokemon);
            if (pokemonId == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get Pokemon UUID");
                return;
            }

            // Check if this is a Pasture screen
            if (isPasture) {
                // PASTURE MODE: Send packet to move Pokemon from PC box into the pasture
                UUID pastureId = getPastureId(screen);
                // In a pasture screen, box slots go to the pasture and never to the party. The
                // pasture id and the fainted check must both pass before the packet is built.
                if (pastureId == null) {
                    ControllerSupportMod.LOGGER.debug("[PCController] Could not get Pasture ID");
                    return;
                }

                // Validate: cannot pasture fainted Pokemon
                if (isPokemonFainted(pokemon)) {
                    ControllerSupportMod.LOGGER.debug("[PCController] Cannot pasture fainted Pokemon");
                    return;
                }

                // Send pasture packet
                sendPasturePokemonPacket(pokemonId, pastureId);
                ControllerSupportMod.LOGGER.debug("[PCController] Sent pasture packet: Pokemon {} -> Pasture {}", pokemonId, pastureId);
                return;
            }

            // PC MODE: Send packet to move Pokemon from PC to party
            // Get Party storage
            Object party = getParty(screen);
            if (party == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get Party storage");
                return;
            }

            // Find empty party slot
            int emptyPartySlot = findEmptyPartySlot(party);
            // The first empty party index (0 to 5) becomes the target. -1 means all six were
            // occupied.
            if (emptyPartySlot < 0) {
                ControllerSupportMod.LOGGER.debug("[PCController] Party is full, cannot withdraw");
                return;
            }

            // Send packet to move Pokemon from PC to party
            sendMovePCToPartyPacket(pokemonId, currentBox, slotIndex, emptyPartySlot);
            ControllerSupportMod.LOGGER.debug("[PCController] Sent withdraw packet: PC({},{}) -> Party({})", currentBox, slotIndex, emptyPartySlot);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] clickBoxSlot failed: {}", t.getMessage());
        }
    }

    /**
     * Clicks on a party slot - deposits Pokemon to current box.
     */
    private static void clickPartySlot(Screen screen, int slot) {
        try {
            int currentBox = getCurrentBox(screen);
            ControllerSupportMod.LOGGER.debug("[PCController] Party slot {} (deposit to box {})", slot, currentBox);

            // Get PC storage (for finding empty slot in box)
            Object pc = getPC(screen);
            Object party = getParty(screen);
            if (pc == null || party == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get PC or Party storage");
                return;
            }

            // Get Pokemon at party slot
            Object pokemon = getPokemonAtPartySlot(party, slot);
            if (pokemon == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] No Pokemon at party slot {}", slot);
                return;
            }

            // Find empty slot in current box
            int emptyPCSlot = findEmptyPCSlot(pc, currentBox);
            // The Pokémon goes to the first empty cell of the box currently shown, scanned from 0
            // to 29, not to the cell under the box cursor.
            if (emptyPCSlot < 0) {
                ControllerSupportMod.LOGGER.debug("[PCController] Box {} is full, cannot deposit", currentBox);
                return;
            }

            // Get Pokemon UUID for the packet
            UUID pokemonId = getPokemonUUID(pokemon);
            if (pokemonId == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get Pokemon UUID");
                return;
            }

            // Send packet to move Pokemon from party to PC
            sendMovePartyToPCPacket(pokemonId, slot, currentBox, emptyPCSlot);
            ControllerSupportMod.LOGGER.debug("[PCController] Sent deposit packet: Party({}) -> PC({},{})", slot, currentBox, emptyPCSlot);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] clickPartySlot failed: {}", t.getMessage());
        }
    }

    /**
     * Switches to the previous (left) or next box via the StorageWidget.
     */
    private static void clickBoxArrow(Screen screen, boolean left) {
        try {
            Object storageWidget = findStorageWidget(screen);
            if (storageWidget == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] StorageWidget not found");
                return;
            }

            // Get current box and change it
            Method getBox = storageWidget.getClass().getMethod("getBox");
            int currentBox = (int) getBox.invoke(storageWidget);
            // Going left from box 0 passes -1 to setBox. Only setBox decides what an index outside
            // the range does.
            int newBox = left ? currentBox - 1 : currentBox + 1;

            // Call setBox directly
            Method setBox = storageWidget.getClass().getMethod("setBox", int.class);
            setBox.invoke(storageWidget, newBox);
            ControllerSupportMod.LOGGER.debug("[PCController] Changed box from {} to {}", currentBox, newBox);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] clickBoxArrow failed: {}", t.getMessage());
        }
    }

    /**
     * Clicks the filter button.
     */
    private static void clickFilterButton(Screen screen) {
        // Only the first declared field whose type name contains Filter is clicked. With no match
        // this does nothing.
        try {
            // Look for filter button in screen fields
            for (Field f : screen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value != null && value.getClass().getName().contains("Filter")) {
                    invokeOnClick(value);
                    return;
                }
            }
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Clicks the back button.
     */
    private static void clickBackButton(Screen screen) {
        // If no declared field's type contains BackButton, or the scan throws, the screen is
        // closed directly.
        try {
            for (Field f : screen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value != null && value.getClass().getName().contains("BackButton")) {
                    invokeOnClick(value);
                    return;
                }
            }
            // Fallback: close screen
            screen.onClose();
        } catch (Throwable t) {
            screen.onClose();
        }
    }

    /**
     * Clicks on a pasture slot - moves Pokemon back to PC storage.
     */
    private static void clickPastureSlot(Screen screen, int slot) {
        try {
            Object pastureWidget = findPastureWidget(screen);
            if (pastureWidget == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Pasture widget not found");
                return;
            }

            Object scrollList = findPastureScrollList(pastureWidget);
            if (scrollList == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Pasture scroll list not found");
                return;
            }

            // Get children of the scroll list
            Method childrenMethod = scrollList.getClass().getMethod("children");
            Object children = childrenMethod.invoke(scrollList);
            if (!(children instanceof List)) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get pasture slot children");
                return;
            }

            List<?> slots = (List<?>) children;
            // The index is checked against the live list, which may have shrunk since the cursor
            // was placed.
            if (slot < 0 || slot >= slots.size()) {
                ControllerSupportMod.LOGGER.debug("[PCController] Pasture slot {} out of range (size={})", slot, slots.size());
                return;
            }

            Object pastureSlot = slots.get(slot);

            // Extract the pokemon field from the slot
            Field pokemonField = pastureSlot.getClass().getDeclaredField("pokemon");
            pokemonField.setAccessible(true);
            // pokemonData is not checked for null. A null value throws on the next reflective call
            // and ends in the catch below, so no packet is sent.
            Object pokemonData = pokemonField.get(pastureSlot);

            // Get the Pokemon UUID from the pasture data
            Method getPokemonId = pokemonData.getClass().getMethod("getPokemonId");
            UUID pokemonId = (UUID) getPokemonId.invoke(pokemonData);

            // Get the pasture ID
            UUID pastureId = getPastureId(screen);
            if (pastureId == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] Could not get pasture ID");
                return;
            }

            // Send the UnpasturePokemon packet to move Pokemon from pasture back to PC
            sendUnpasturePokemonPacket(pastureId, pokemonId);
            ControllerSupportMod.LOGGER.debug("[PCController] Sent unpasture packet for Pokemon {} from Pasture {}", pokemonId, pastureId);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] clickPastureSlot failed: {}", t.getMessage());
            t.printStackTrace();
        }
    }

    /**
     * Finds the pastureScrollList field inside PastureWidget.
     */
    private static Object findPastureScrollList(Object pastureWidget) {
        // The named field is tried first. Only when it does not exist does the scan take the first
        // declared field whose type name contains ScrollList, in declaration order. If
        // pastureScrollList exists but holds null, null is returned and the scan is skipped.
        try {
            // Direct field name lookup
            try {
                Field scrollListField = pastureWidget.getClass().getDeclaredField("pastureScrollList");
                scrollListField.setAccessible(true);
                return scrollListField.get(pastureWidget);
            } catch (NoSuchFieldException e) {
                // Try iterating fields
                for (Field f : pastureWidget.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object value = f.get(pastureWidget);
                    if (value != null) {
                        String className = value.getClass().getName();
                        if (className.contains("PasturePokemonScrollList") || className.contains("ScrollList")) {
                            return value;
                        }
                    }
                }
                return null;
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.info("[PCController] findPastureScrollList failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Scrolls pasture scroll list to show the selected slot.
     */
    private static void scrollPastureToSlot(Screen screen, int slot) {
        try {
            Object pastureWidget = findPastureWidget(screen);
            if (pastureWidget == null) return;

            Object scrollList = findPastureScrollList(pastureWidget);
            if (scrollList == null) return;

            // Get the slot widget and use ensureVisible to scroll to it
            Method childrenMethod = scrollList.getClass().getMethod("children");
            Object children = childrenMethod.invoke(scrollList);
            if (!(children instanceof List)) return;

            List<?> slots = (List<?>) children;
            if (slot < 0 || slot >= slots.size()) return;

            Object targetSlot = slots.get(slot);

            // Try using ensureVisible method
            try {
                // ensureVisible is looked up with the ObjectSelectionList entry type as its
                // parameter. Any other signature raises NoSuchMethodException and falls through to
                // the setScrollAmount path.
                Method ensureVisible = scrollList.getClass().getMethod("ensureVisible",
                    Class.forName("net.minecraft.client.gui.components.ObjectSelectionList$Entry"));
                ensureVisible.invoke(scrollList, targetSlot);
            } catch (NoSuchMethodException e) {
                // ensureVisible not available, try setScrollAmount
                // Each slot is ~32 pixels, so calculate scroll position
                int slotHeight = 32;
                int visibleSlots = 3; // Approximate visible slots in pasture view
                // visibleSlots / 2 is integer division, so one slot of context stays above the
                // target. Slot 4 gives (4 - 1) * 32 = 96. Slot 0 gives -32, which max clamps to 0.
                // This path runs only when ensureVisible is not found.
                double targetScroll = Math.max(0, (slot - visibleSlots / 2) * slotHeight);

                try {
                    Method setScrollAmount = scrollList.getClass().getMethod("setScrollAmount", double.class);
                    setScrollAmount.invoke(scrollList, targetScroll);
                } catch (Throwable t2) {
                    // Try field access
                    try {
                        // scrollAmount is looked up on the direct superclass only. If it is not
                        // declared there, the scroll is dropped without a log.
                        Field scrollAmountField = scrollList.getClass().getSuperclass().getDeclaredField("scrollAmount");
                        scrollAmountField.setAccessible(true);
                        scrollAmountField.set(scrollList, targetScroll);
                    } catch (Throwable t3) {
                        // Scroll not supported
                    }
                }
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] scrollPastureToSlot failed: {}", t.getMessage());
        }
    }

    /**
     * Gets the screen position of a pasture slot, accounting for scroll offset.
     * Returns null if position can't be determined.
     */
    private static int[] getPastureSlotPosition(Screen screen, int slot) {
        try {
            Object pastureWidget = findPastureWidget(screen);
            if (pastureWidget == null) return null;

            Object scrollList = findPastureScrollList(pastureWidget);
            if (scrollList == null) return null;

            // Get scroll list position
            int listX = getWidgetX(scrollList);
            int listY = getWidgetY(scrollList);

            // Get current scroll amount
            double scrollAmount = 0;
            // The scroll comes from getScrollAmount, then from the superclass field, then defaults
            // to 0. With 0 the highlight is placed as if the list were not scrolled.
            try {
                Method getScrollAmount = scrollList.getClass().getMethod("getScrollAmount");
                scrollAmount = (double) getScrollAmount.invoke(scrollList);
            } catch (Throwable t) {
                // Try field
                try {
                    Field scrollAmountField = scrollList.getClass().getSuperclass().getDeclaredField("scrollAmount");
                    scrollAmountField.setAccessible(true);
                    scrollAmount = (double) scrollAmountField.get(scrollList);
                } catch (Throwable e) {
                    // Use 0
                }
            }

            // Calculate slot position with scrolling applied
            int slotHeight = 29;  // Approximate slot height
            int slotSpacing = 3;
            int slotWidth = 62;

            // Slots are stacked at a 32-pixel pitch (29 high plus 3 apart) below a 4-pixel inset,
            // and the scroll offset moves them up. With listY 100, slot 2 and a scroll of 10: 100
            // + 4 + 2 * 32 - 10 = 158. A slot scrolled above the top can give a y at or below
            // zero, and renderHighlight then draws nothing.
            int slotY = listY + 4 + slot * (slotHeight + slotSpacing) - (int) scrollAmount;
            int slotX = listX + 4;  // Small padding from list edge

            return new int[] { slotX, slotY, slotWidth, slotHeight };
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPastureSlotPosition failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Sends UnpasturePokemonPacket to server to return Pokemon to PC storage.
     */
    private static void sendUnpasturePokemonPacket(UUID pastureId, UUID pokemonId) {
        try {
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.pasture.UnpasturePokemonPacket");
            Constructor<?> packetConstructor = packetClass.getConstructor(UUID.class, UUID.class);
            Object packet = packetConstructor.newInstance(pastureId, pokemonId);

            // Send to server
            Method sendToServer = packetClass.getMethod("sendToServer");
            sendToServer.invoke(packet);

            ControllerSupportMod.LOGGER.debug("[PCController] UnpasturePokemonPacket sent successfully");
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.error("[PCController] sendUnpasturePokemonPacket failed: {}", t.getMessage());
        }
    }

    /**
     * Clicks the "Recall All" button in the Pasture GUI.
     */
    private static void clickRecallAllButton(Screen screen) {
        // A field name or type name containing recall, in any case, matches. The pasture widget is
        // searched before the screen, and the first match is clicked.
        try {
            // Look for a recall button in PastureWidget
            Object pastureWidget = findPastureWidget(screen);
            if (pastureWidget != null) {
                for (Field f : pastureWidget.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object value = f.get(pastureWidget);
                    if (value != null) {
                        String name = f.getName().toLowerCase();
                        String className = value.getClass().getName().toLowerCase();
                        if (name.contains("recall") || className.contains("recall")) {
                            invokeOnClick(value);
                            return;
                        }
                    }
                }
            }

            // Also check the Screen itself
            for (Field f : screen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value != null) {
                    String name = f.getName().toLowerCase();
                    String className = value.getClass().getName().toLowerCase();
                    if (name.contains("recall") || className.contains("recall")) {
                        invokeOnClick(value);
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] clickRecallAllButton failed: {}", t.getMessage());
        }
    }

    /**
     * onClick() with no arguments is tried first, then onPress(). If neither works the click is
     * dropped without a log.
     */
    private static void invokeOnClick(Object widget) {
        try {
            Method onClick = widget.getClass().getMethod("onClick");
            onClick.invoke(widget);
        } catch (Throwable t) {
            // Try onPress as fallback
            try {
                Method onPress = widget.getClass().getMethod("onPress");
                onPress.invoke(widget);
            } catch (Throwable e) {
                // Both failed
            }
        }
    }

    /**
     * Simulates a mouse click at the given position.
     */
    private static void simulateClick(Screen screen, int x, int y) {
        // Button 0 is the left mouse button. The boolean result of mouseClicked is ignored.
        try {
            // Try screen's mouseClicked method directly
            Method mouseClicked = screen.getClass().getMethod("mouseClicked",
                double.class, double.class, int.class);
            mouseClicked.invoke(screen, (double) x, (double) y, 0);
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Finds the StorageWidget in the screen.
     */
    private static Object findStorageWidget(Screen screen) {
        try {
            for (Field f : screen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value != null && value.getClass().getName().contains("StorageWidget")) {
                    return value;
                }
            }
        } catch (Throwable e) {
            // Ignore
        }
        return null;
    }

    /**
     * Finds the PartyWidget in the screen.
     */
    private static Object findPartyWidget(Screen screen) {
        try {
            for (Field f : screen.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(screen);
                if (value != null && value.getClass().getName().contains("PartyWidget")) {
                    return value;
                }
            }
        } catch (Throwable e) {
            // Ignore
        }
        return null;
    }

    /**
     * Finds the PastureWidget inside the screen's StorageWidget.
     */
    private static Object findPastureWidget(Screen screen) {
        // The search looks inside the StorageWidget, not the screen. A field named pastureWidget,
        // or any field whose value's type name contains PastureWidget, matches only when it is
        // non-null. The first match in declaration order wins.
        try {
            // First find the StorageWidget
            Object storageWidget = findStorageWidget(screen);
            if (storageWidget == null) {
                ControllerSupportMod.LOGGER.debug("[PCController] findPastureWidget: storageWidget is null");
                return null;
            }

            // Then find the pastureWidget field inside it
            for (Field f : storageWidget.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                String fieldName = f.getName();
                Object value = f.get(storageWidget);
                if ((fieldName.equals("pastureWidget") || (value != null && value.getClass().getName().contains("PastureWidget"))) && value != null) {
                    ControllerSupportMod.LOGGER.debug("[PCController] findPastureWidget: found {} of type {}", fieldName, value.getClass().getName());
                    return value;
                }
            }
            ControllerSupportMod.LOGGER.debug("[PCController] findPastureWidget: pastureWidget field not found in StorageWidget");
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] findPastureWidget failed: {}", t.getMessage());
        }
        return null;
    }

    /**
     * Gets widget X position via getX() or the x field.
     */
    private static int getWidgetX(Object widget) {
        // Only the widget's own class is searched for the field, and 0 is returned when both the
        // getter and the field fail.
        try {
            Method m = widget.getClass().getMethod("getX");
            return (int) m.invoke(widget);
        } catch (Throwable t) {
            try {
                Field f = widget.getClass().getDeclaredField("x");
                f.setAccessible(true);
                return (int) f.get(widget);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Gets widget Y position via getY() or the y field.
     */
    private static int getWidgetY(Object widget) {
        try {
            Method m = widget.getClass().getMethod("getY");
            return (int) m.invoke(widget);
        } catch (Throwable t) {
            try {
                Field f = widget.getClass().getDeclaredField("y");
                f.setAccessible(true);
                return (int) f.get(widget);
            } catch (Throwable e) {
                return 0;
            }
        }
    }

    /**
     * Gets widget width via getWidth() or field.
     */
    private static int getWidgetWidth(Object widget) {
        // 100 (and 200 for the height) is returned when neither the getter nor the field is found.
        try {
            Method m = widget.getClass().getMethod("getWidth");
            return (int) m.invoke(widget);
        } catch (Throwable t) {
            try {
                Field f = widget.getClass().getDeclaredField("width");
                f.setAccessible(true);
                return (int) f.get(widget);
            } catch (Throwable e) {
                return 100; // default
            }
        }
    }

    /**
     * Gets widget height via getHeight() or field.
     */
    private static int getWidgetHeight(Object widget) {
        try {
            Method m = widget.getClass().getMethod("getHeight");
            return (int) m.invoke(widget);
        } catch (Throwable t) {
            try {
                Field f = widget.getClass().getDeclaredField("height");
                f.setAccessible(true);
                return (int) f.get(widget);
            } catch (Throwable e) {
                return 200; // default
            }
        }
    }

    /**
     * Gets the box slot at the given index from the StorageWidget's box slot list, or null.
     */
    private static Object getBoxSlotAt(Object storageWidget, int index) {
        // Every field whose lowercased name contains boxslot is tried in declaration order. An
        // index outside one list moves on to the next such field, and null means none matched.
        try {
            // Look for boxSlots field
            for (Field f : storageWidget.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                String fieldName = f.getName().toLowerCase();
                if (fieldName.contains("boxslot") || fieldName.equals("boxslots")) {
                    Object value = f.get(storageWidget);
                    if (value instanceof List<?> list && index >= 0 && index < list.size()) {
                        return list.get(index);
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getBoxSlotAt failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Gets the party slot at the given index from the StorageWidget's party slot list, or null.
     */
    private static Object getPartySlotAt(Object storageWidget, int index) {
        try {
            // Look for partySlots field
            for (Field f : storageWidget.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                String fieldName = f.getName().toLowerCase();
                if (fieldName.contains("partyslot") || fieldName.equals("partyslots")) {
                    Object value = f.get(storageWidget);
                    if (value instanceof List<?> list && index >= 0 && index < list.size()) {
                        return list.get(index);
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPartySlotAt failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Renders the controller selection indicator.
     * Calculates selection box position based on widget bounds and current selection.
     */
    private static void renderHighlight(GuiGraphics graphics, Screen screen) {
        // Check per-screen-type settings
        if (isPasture) {
            // The setting is checked again here because onScreenRender checks only
            // navigationEnabled, and the setting can change between ticks.
            if (!ControllerConfig.isPastureNavigationEnabled()) return;
        } else {
            if (!ControllerConfig.isPCNavigationEnabled()) return;
        }
        // When Controlify's virtual mouse is active, let its cursor be the indicator
        if (isControlifyVirtualMouseEnabled()) {
            // With Controlify's virtual mouse on, no outline is drawn.
            return;
        }

        try {
            // Get screen size and calculate GUI position
            Minecraft mc = Minecraft.getInstance();
            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();

            // PC GUI base size
            int baseWidth = 349;
            int baseHeight = 205;

            // Calculate centered GUI position
            int guiX = (screenWidth - baseWidth) / 2;
            int guiY = (screenHeight - baseHeight) / 2;

            // Storage widget offset from the PC GUI origin
            int widgetX = guiX + 85;
            int widgetY = guiY + 27;

            int x = 0, y = 0, width = 25, height = 25;

            switch (currentSection) {
                case BOX_GRID -> {
                    int slotSize = 25;
                    int slotSpacing = 27;  // 25 + 2 gap
                    // First slot position relative to Widget
                    x = widgetX + 7 + boxSlotX * slotSpacing;
                    y = widgetY + 11 + boxSlotY * slotSpacing;
                    width = slotSize;
                    height = slotSize;
                }
                case PARTY -> {
                    // PartyWidget position relative to Widget
                    int partySlotSize = 25;
                    int partyPadding = 6;

                    // Party widget left edge relative to Widget
                    int partyStartX = widgetX + 193;
                    int partyStartY = widgetY + 8;

                    // Left column: slots 0, 2, 4; right column (odd slots) is shifted right and 8px down
                    if (partySlot == 0) {
                        x = partyStartX;
                        y = partyStartY;
                    } else {
                        boolean isEven = (partySlot % 2) == 0;
                        // An odd slot uses the same offsetIndex as the even slot before it, but
                        // sits one column right (25 + 6 = 31) and 8 pixels lower. Slot 3:
                        // offsetIndex (3 - 1) / 2 = 1, so x = partyStartX + 31 and y = partyStartY
                        // + 31 + 8. Slot 4: offsetIndex 2, so x = partyStartX and y = partyStartY
                        // + 62.
                        int offsetIndex = (partySlot - (isEven ? 0 : 1)) / 2;
                        int offsetX = isEven ? 0 : partySlotSize + partyPadding;
                        int offsetY = isEven ? 0 : 8;
                        x = partyStartX + offsetX;
                        y = partyStartY + (partySlotSize + partyPadding) * offsetIndex + offsetY;
                    }
                    width = partySlotSize;
                    height = partySlotSize;
                }
                case PASTURE_SLOTS -> {
                    // Use reflection to get actual slot position from the scroll list
                    int[] pasturePos = getPastureSlotPosition(screen, pastureSlot);
                    if (pasturePos != null) {
                        x = pasturePos[0];
                        y = pasturePos[1];
                        width = pasturePos[2];
                        height = pasturePos[3];
                    } else {
                        // Fallback to fixed positions if reflection fails
                        Object pastureWidget = findPastureWidget(screen);
                        if (pastureWidget != null) {
                            int pwX = getWidgetX(pastureWidget);
                            int pwY = getWidgetY(pastureWidget);
                            int slotW = 62;
                            int slotH = 29;
                            int slotSpacing = 3;
                            x = pwX + 4;
                            // This fallback uses a 17-pixel header offset from the pasture widget
                            // and a 32-pixel pitch, with no scroll applied. Slot 2 sits at pwY +
                            // 17 + 64 = pwY + 81.
                            y = pwY + 17 + pastureSlot * (slotH + slotSpacing);
                            width = slotW;
                            height = slotH;
                        }
                    }
                }
                case RECALL_BUTTON -> {
                    // Recall All button: 70x17 near the bottom of the pasture widget
                    Object pastureWidgetForRecall = findPastureWidget(screen);
                    if (pastureWidgetForRecall != null) {
                        int pwX = getWidgetX(pastureWidgetForRecall);
                        int pwY = getWidgetY(pastureWidgetForRecall);
                        x = pwX + 6;
                        y = pwY + 153;
                        width = 70;
                        height = 17;
                    }
                }
            }

            // Draw selection border (white outline with dim fill)
            if (width > 0 && height > 0 && x > 0 && y > 0) {
                int color = 0xFFFFFFFF;  // white
                int thickness = 2;
                // The four 2-pixel bars lie outside the slot rectangle (top and bottom span the
                // corners), so the outline never covers the slot. Only the 0x30-alpha fill is
                // drawn on top of it.
                graphics.fill(x - thickness, y - thickness, x + width + thickness, y, color);
                graphics.fill(x - thickness, y + height, x + width + thickness, y + height + thickness, color);
                graphics.fill(x - thickness, y, x, y + height, color);
                graphics.fill(x + width, y, x + width + thickness, y + height, color);
                graphics.fill(x, y, x + width, y + height, 0x30FFFFFF);  // subtle fill
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] renderHighlight failed: {}", t.getMessage());
        }
    }

    // ========== Helper methods for Pokemon operations ==========

    private static int getCurrentBox(Screen screen) {
        // This returns 0 when the widget, the method or an Integer result is missing, so box reads
        // and moves fall back to the first box.
        try {
            Object storageWidget = findStorageWidget(screen);
            if (storageWidget == null) return 0;
            Method getBox = storageWidget.getClass().getMethod("getBox");
            Object box = getBox.invoke(storageWidget);
            if (!(box instanceof Integer)) return 0;
            return (int) box;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getCurrentBox failed: {}", t.getMessage());
            return 0;
        }
    }

    private static Object getPC(Screen screen) {
        try {
            Method getPc = screen.getClass().getMethod("getPc");
            return getPc.invoke(screen);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPC failed: {}", t.getMessage());
            return null;
        }
    }

    private static Object getParty(Screen screen) {
        try {
            Method getParty = screen.getClass().getMethod("getParty");
            return getParty.invoke(screen);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getParty failed: {}", t.getMessage());
            return null;
        }
    }

    private static Object getPokemonAtPCSlot(Object pc, int box, int slot) {
        // A new PCPosition is built on every call, and box and slot are passed on unchecked.
        try {
            // PCPosition(box, slot)
            Class<?> pcPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.pc.PCPosition");
            Constructor<?> constructor = pcPositionClass.getConstructor(int.class, int.class);
            Object pcPosition = constructor.newInstance(box, slot);

            // pc.get(pcPosition)
            Method getMethod = pc.getClass().getMethod("get", pcPositionClass);
            return getMethod.invoke(pc, pcPosition);
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPokemonAtPCSlot failed: {}", t.getMessage());
            return null;
        }
    }

    private static Object getPokemonAtPartySlot(Object party, int slot) {
        // get(int) is tried first. PartyPosition is used only when that method does not exist. Any
        // other failure returns null.
        try {
            // Try common get(index) pattern first
            try {
                Method getMethod = party.getClass().getMethod("get", int.class);
                return getMethod.invoke(party, slot);
            } catch (NoSuchMethodException e) {
                // Try PartyPosition pattern
                Class<?> partyPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.party.PartyPosition");
                Constructor<?> constructor = partyPositionClass.getConstructor(int.class);
                Object partyPosition = constructor.newInstance(slot);
                Method getMethod = party.getClass().getMethod("get", partyPositionClass);
                return getMethod.invoke(party, partyPosition);
            }
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPokemonAtPartySlot failed: {}", t.getMessage());
            return null;
        }
    }

    private static int findEmptyPartySlot(Object party) {
        // Check all 6 party slots for empty
        for (int i = 0; i < PARTY_SLOTS; i++) {
            // A slot whose lookup fails also reads as null and is chosen as empty.
            Object pokemon = getPokemonAtPartySlot(party, i);
            if (pokemon == null) {
                return i;
            }
        }
        return -1;
    }

    private static int findEmptyPCSlot(Object pc, int box) {
        // Check the 30 slots (6 × 5) of the specified box
        int slotsPerBox = 30;
        // 30 is BOX_COLUMNS * BOX_ROWS. Each slot costs one reflective PCPosition lookup.
        for (int i = 0; i < slotsPerBox; i++) {
            Object pokemon = getPokemonAtPCSlot(pc, box, i);
            if (pokemon == null) {
                return i;
            }
        }
        return -1;
    }

    private static int getPartyCount(Object party) {
        int count = 0;
        for (int i = 0; i < PARTY_SLOTS; i++) {
            if (getPokemonAtPartySlot(party, i) != null) {
                count++;
            }
        }
        return count;
    }

    private static UUID getPokemonUUID(Object pokemon) {
        try {
            Method getUuid = pokemon.getClass().getMethod("getUuid");
            Object uuid = getUuid.invoke(pokemon);
            if (!(uuid instanceof UUID)) return null;
            return (UUID) uuid;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPokemonUUID failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Sends MovePCPokemonToPartyPacket to server.
     */
    private static void sendMovePCToPartyPacket(UUID pokemonId, int box, int pcSlot, int partySlot) {
        // Failures are logged at error level and nothing is retried. A missing class or
        // constructor signature ends the send before anything goes out.
        try {
            // Create PCPosition(box, pcSlot)
            Class<?> pcPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.pc.PCPosition");
            Constructor<?> pcPosConstructor = pcPositionClass.getConstructor(int.class, int.class);
            Object pcPosition = pcPosConstructor.newInstance(box, pcSlot);

            // Create PartyPosition(partySlot)
            Class<?> partyPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.party.PartyPosition");
            Constructor<?> partyPosConstructor = partyPositionClass.getConstructor(int.class);
            Object partyPosition = partyPosConstructor.newInstance(partySlot);

            // Create MovePCPokemonToPartyPacket
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket");
            Constructor<?> packetConstructor = packetClass.getConstructor(UUID.class, pcPositionClass, partyPositionClass);
            Object packet = packetConstructor.newInstance(pokemonId, pcPosition, partyPosition);

            // Send to server
            Method sendToServer = packetClass.getMethod("sendToServer");
            sendToServer.invoke(packet);

            ControllerSupportMod.LOGGER.debug("[PCController] MovePCPokemonToPartyPacket sent successfully");
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.error("[PCController] sendMovePCToPartyPacket failed: {}", t.getMessage());
        }
    }

    /**
     * Sends MovePartyPokemonToPCPacket to server (deposit to PC).
     */
    private static void sendMovePartyToPCPacket(UUID pokemonId, int partySlot, int box, int pcSlot) {
        try {
            // Create PartyPosition(partySlot)
            Class<?> partyPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.party.PartyPosition");
            Constructor<?> partyPosConstructor = partyPositionClass.getConstructor(int.class);
            Object partyPosition = partyPosConstructor.newInstance(partySlot);

            // Create PCPosition(box, pcSlot)
            Class<?> pcPositionClass = Class.forName("com.cobblemon.mod.common.api.storage.pc.PCPosition");
            Constructor<?> pcPosConstructor = pcPositionClass.getConstructor(int.class, int.class);
            Object pcPosition = pcPosConstructor.newInstance(box, pcSlot);

            // Create MovePartyPokemonToPCPacket
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket");
            Constructor<?> packetConstructor = packetClass.getConstructor(UUID.class, partyPositionClass, pcPositionClass);
            Object packet = packetConstructor.newInstance(pokemonId, partyPosition, pcPosition);

            // Send to server
            Method sendToServer = packetClass.getMethod("sendToServer");
            sendToServer.invoke(packet);

            ControllerSupportMod.LOGGER.debug("[PCController] MovePartyPokemonToPCPacket sent successfully");
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.error("[PCController] sendMovePartyToPCPacket failed: {}", t.getMessage());
        }
    }

    /**
     * Sends PasturePokemonPacket to server (store in pasture).
     */
    private static void sendPasturePokemonPacket(UUID pokemonId, UUID pastureId) {
        try {
            // Create PasturePokemonPacket(pokemonId, pastureId)
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.pasture.PasturePokemonPacket");
            Constructor<?> packetConstructor = packetClass.getConstructor(UUID.class, UUID.class);
            Object packet = packetConstructor.newInstance(pokemonId, pastureId);

            // Send to server
            Method sendToServer = packetClass.getMethod("sendToServer");
            sendToServer.invoke(packet);

            ControllerSupportMod.LOGGER.debug("[PCController] PasturePokemonPacket sent successfully");
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.error("[PCController] sendPasturePokemonPacket failed: {}", t.getMessage());
        }
    }

    /**
     * Gets the pasture UUID from the screen's configuration.
     */
    private static UUID getPastureId(Screen screen) {
        // This returns null unless getConfiguration gives an object whose class name contains
        // Pasture and whose pastureId field holds a UUID. Every pasture action stops on null.
        try {
            // Get the Configuration (pasture configurations have a pastureId)
            Method getConfiguration = screen.getClass().getMethod("getConfiguration");
            Object config = getConfiguration.invoke(screen);
            if (config == null) return null;

            // Check if this is a pasture configuration
            String configClassName = config.getClass().getName();
            if (!configClassName.contains("Pasture")) return null;

            // Get pastureId field
            Field pastureIdField = config.getClass().getDeclaredField("pastureId");
            pastureIdField.setAccessible(true);
            Object pastureId = pastureIdField.get(config);
            if (!(pastureId instanceof UUID)) return null;

            return (UUID) pastureId;
        } catch (Throwable t) {
            ControllerSupportMod.LOGGER.debug("[PCController] getPastureId failed: {}", t.getMessage());
            return null;
        }
    }

    /**
     * Checks if a Pokemon is fainted.
     */
    private static boolean isPokemonFainted(Object pokemon) {
        // Any reflection failure reads as not fainted, so the pasture send goes ahead.
        try {
            Method isFainted = pokemon.getClass().getMethod("isFainted");
            return (boolean) isFainted.invoke(pokemon);
        } catch (Throwable t) {
            return false;
        }
    }
}
