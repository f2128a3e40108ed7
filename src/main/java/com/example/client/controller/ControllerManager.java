/*
 * Polls one joystick through GLFW and keeps static snapshots of its buttons and sticks for the
 * rest of the client to query. Each tick first does lazy setup, which creates the gamepad state
 * struct and loads the bundled mapping database once. It then checks that the held device is still
 * present and rescans the joystick ids when none is held. Next it copies the current button array
 * into the previous one and refreshes it, through GLFW's mapped gamepad layout or a fixed
 * raw-index layout. Edge queries compare those two arrays, while the trigger getters query GLFW
 * directly. Connection changes are reported to ControllerStatusOverlay.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.glfw.GLFWGamepadState;
import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.glfw.GLFW.*;

/**
 * Manages controller input detection and state
 * Uses GLFW's built-in gamepad API for automatic mapping support,
 * falling back to raw joystick input when no mapping is available
 */
public class ControllerManager {
    /**
     * Set once by init; no other method in this class reads it.
     */
    private static boolean initialized = false;
    /**
     * Keeps the mapping database to a single load even if creating gamepadState fails and lazy
     * setup is retried on the next tick; loadGamepadMappings catches its own errors, so the flag
     * is always reached.
     */
    private static boolean gamepadMappingsLoaded = false;
    /**
     * GLFW joystick id of the device in use, or -1 when none is held; every getter treats -1 as
     * disconnected and returns a neutral value.
     */
    private static int connectedJoystick = -1;
    /**
     * Reusable struct that glfwGetGamepadState fills in place; it stays null until lazy setup
     * succeeds, and tick does nothing while it is null.
     */
    private static GLFWGamepadState gamepadState;
    /**
     * Connection state from the previous scan, so the overlay message appears only when that state
     * changes and not on every rescan.
     */
    private static boolean wasConnected = false;
    /**
     * True when the held device has no GLFW gamepad mapping and is read by fixed raw button and
     * axis indices instead.
     */
    private static boolean usingRawJoystick = false;
    private static boolean isPlayStationController = false;
    private static String controllerName = "";

    // Stick values
    private static float lastLeftStickX = 0f;
    private static float lastLeftStickY = 0f;
    private static float lastRightStickX = 0f;
    private static float lastRightStickY = 0f;
    /**
     * Magnitudes below this are reported as 0 by the left-stick getters: a resting drift of 0.1
     * reads as 0, while 0.2 passes through unchanged.
     */
    private static final float STICK_DEADZONE = 0.15f;

    // Button states
    private static boolean[] buttonStates = new boolean[15];
    /**
     * Copy of buttonStates from the previous tick. Both arrays have 15 slots, one per Button index
     * 0 to 14.
     */
    private static boolean[] lastButtonStates = new boolean[15];
    
    /**
     * Set at scan time and capped at the 15 slots of buttonStates, so a device reporting 18
     * buttons stores 15.
     */
    private static int rawButtonCount = 0;
    private static int rawAxisCount = 0;

    /**
     * Slot indices into buttonStates. The 0 to 14 order matches GLFW's gamepad button constants,
     * so updateGamepadState can copy GLFW's button array index for index.
     */
    public static class Button {
        public static final int A = 0;
        public static final int B = 1;
        public static final int X = 2;
        public static final int Y = 3;
        public static final int LEFT_BUMPER = 4;
        public static final int RIGHT_BUMPER = 5;
        public static final int BACK = 6;
        public static final int START = 7;
        public static final int GUIDE = 8;
        public static final int LEFT_THUMB = 9;
        public static final int RIGHT_THUMB = 10;
        public static final int DPAD_UP = 11;
        public static final int DPAD_RIGHT = 12;
        public static final int DPAD_DOWN = 13;
        public static final int DPAD_LEFT = 14;
    }

    /**
     * Only sets a flag. GLFW work is deferred to the first tick, where ensureGLFWInitialized runs.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
    }

    /**
     * Reads the bundled mapping text and passes it to glfwUpdateGamepadMappings so that more
     * devices report as gamepads. A missing resource or a rejected update is logged, and GLFW
     * keeps its built-in mappings.
     */
    private static void loadGamepadMappings() {
        try {
            InputStream is = ControllerManager.class.getResourceAsStream("/assets/cobblemon_controller_support/gamecontrollerdb.txt");
            if (is == null) {
                ControllerSupportMod.LOGGER.warn("[ControllerManager] gamecontrollerdb.txt not found, using GLFW defaults");
                return;
            }

            byte[] bytes = is.readAllBytes();
            is.close();

            // GLFW takes the mappings as a null-terminated C string, so the text is copied into an
            // off-heap ASCII buffer first.
            ByteBuffer buffer = MemoryUtil.memASCIISafe(new String(bytes));
            if (buffer != null && glfwUpdateGamepadMappings(buffer)) {
                ControllerSupportMod.LOGGER.info("[ControllerManager] Loaded gamepad mappings ({} bytes) - PS5/DualSense support enabled", bytes.length);
            } else {
                ControllerSupportMod.LOGGER.warn("[ControllerManager] Failed to load gamepad mappings");
            }
            // GLFW has parsed the mappings by now, so the off-heap copy is freed.
            MemoryUtil.memFree(buffer);
        } catch (Exception e) {
            ControllerSupportMod.LOGGER.error("[ControllerManager] Error loading gamepad mappings", e);
        }
    }

    /**
     * Called at the start of every tick until gamepadState exists. The first successful run also
     * performs the initial device scan.
     */
    private static void ensureGLFWInitialized() {
        if (gamepadState == null) {
            try {
                if (!gamepadMappingsLoaded) {
                    loadGamepadMappings();
                    gamepadMappingsLoaded = true;
                }
                gamepadState = GLFWGamepadState.create();
                scanForControllers();
            } catch (Exception e) {
                ControllerSupportMod.LOGGER.error("[ControllerManager] Failed to initialize GLFW gamepad state", e);
            }
        }
    }

    /**
     * Tries joystick ids from 0 up to GLFW_JOYSTICK_LAST and keeps the first present one that
     * qualifies as a mapped gamepad or as a raw joystick. Because the first match wins, a
     * qualifying raw joystick at a lower id is chosen over a gamepad at a higher id. If no id
     * qualifies, the state is cleared and a disconnect is reported if a device was held before.
     */
    private static void scanForControllers() {
        for (int jid = 0; jid <= GLFW_JOYSTICK_LAST; jid++) {
            if (glfwJoystickPresent(jid)) {
                boolean isGamepad = glfwJoystickIsGamepad(jid);
                String name = isGamepad 
                    ? glfwGetGamepadName(jid) 
                    : glfwGetJoystickName(jid);
                
                if (isGamepad) {
                    connectedJoystick = jid;
                    usingRawJoystick = false;
                    ControllerSupportMod.LOGGER.info("[ControllerManager] Found gamepad: {} (ID: {})", name, jid);
                    if (!wasConnected) {
                        ControllerStatusOverlay.showConnected(name);
                    }
                    wasConnected = true;
                    return;
                }
                
                // Raw fallback for unmapped devices. A device with too few axes or buttons is
                // skipped and the loop moves on to the next id.
                FloatBuffer axes = glfwGetJoystickAxes(jid);
                ByteBuffer buttons = glfwGetJoystickButtons(jid);
                
                if (axes != null && buttons != null) {
                    int axisCount = axes.remaining();
                    int buttonCount = buttons.remaining();
                    
                    // Accept unmapped joysticks with at least two sticks and enough buttons
                    if (axisCount >= 4 && buttonCount >= 10) {
                        connectedJoystick = jid;
                        usingRawJoystick = true;
                        rawAxisCount = axisCount;
                        rawButtonCount = Math.min(buttonCount, buttonStates.length);
                        
                        ControllerSupportMod.LOGGER.info("[ControllerManager] Found raw joystick (PS5/DualSense?): {} (ID: {}, Axes: {}, Buttons: {})", 
                            name, jid, axisCount, buttonCount);
                        
                        if (!wasConnected) {
                            ControllerStatusOverlay.showConnected(name + " (Raw Mode)");
                        }
                        wasConnected = true;
                        return;
                    }
                }
            }
        }
        
        // Reached only when no id qualified.
        if (wasConnected) {
            ControllerSupportMod.LOGGER.info("[ControllerManager] Controller disconnected");
            ControllerStatusOverlay.showDisconnected();
        }
        connectedJoystick = -1;
        usingRawJoystick = false;
        wasConnected = false;
    }

    /**
     * Call exactly once per client tick. Edge detection compares against the previous call, so a
     * second call in the same tick would erase every just-pressed and just-released edge.
     */
    public static void tick() {
        ensureGLFWInitialized();

        if (gamepadState == null && !usingRawJoystick) {
            return;
        }

        // Check if controller is still connected
        if (connectedJoystick != -1) {
            // A device that was unplugged is dropped here. The scan below then looks for a
            // replacement in the same tick.
            if (!glfwJoystickPresent(connectedJoystick)) {
                ControllerSupportMod.LOGGER.info("[ControllerManager] Controller disconnected");
                ControllerStatusOverlay.showDisconnected();
                connectedJoystick = -1;
                usingRawJoystick = false;
                wasConnected = false;
            } else if (!usingRawJoystick && !glfwJoystickIsGamepad(connectedJoystick)) {
                ControllerSupportMod.LOGGER.info("[ControllerManager] Gamepad mode lost, switching to raw joystick");
                scanForControllers();
            }
        }

        // Scan for controllers if not connected
        if (connectedJoystick == -1) {
            scanForControllers();
        }

        // When no device is held, the button arrays are left untouched, so edge queries stay
        // frozen but return false through the connection check.
        if (connectedJoystick == -1) {
            return;
        }

        // Copy current state to last state
        System.arraycopy(buttonStates, 0, lastButtonStates, 0, buttonStates.length);

        // The copy into lastButtonStates just above makes the two arrays exactly one tick apart
        // before this update overwrites buttonStates.
        if (usingRawJoystick) {
            updateRawJoystickState();
        } else {
            updateGamepadState();
        }
    }

    /**
     * If glfwGetGamepadState returns false, every button and stick keeps the previous tick's
     * value.
     */
    private static void updateGamepadState() {
        if (glfwGetGamepadState(connectedJoystick, gamepadState)) {
            ByteBuffer buttons = gamepadState.buttons();
            // GLFW's gamepad layout has 15 buttons, so every Button slot is filled directly by
            // index.
            for (int i = 0; i < Math.min(buttons.remaining(), buttonStates.length); i++) {
                buttonStates[i] = buttons.get(i) == GLFW_PRESS;
            }

            FloatBuffer axes = gamepadState.axes();
            lastLeftStickX = axes.get(GLFW_GAMEPAD_AXIS_LEFT_X);
            lastLeftStickY = axes.get(GLFW_GAMEPAD_AXIS_LEFT_Y);
            lastRightStickX = axes.get(GLFW_GAMEPAD_AXIS_RIGHT_X);
            lastRightStickY = axes.get(GLFW_GAMEPAD_AXIS_RIGHT_Y);
        }
    }

    /**
     * Maps raw indices onto Button slots with a fixed layout. Each group is written only when the
     * device has enough buttons, and skipped slots keep their old values. For example, a 12-button
     * device sets the face buttons, bumpers, back, start and guide, but leaves the thumbsticks and
     * D-pad unchanged.
     */
    private static void updateRawJoystickState() {
        ByteBuffer buttons = glfwGetJoystickButtons(connectedJoystick);
        FloatBuffer axes = glfwGetJoystickAxes(connectedJoystick);
        
        if (buttons != null) {
            int buttonCount = buttons.remaining();
            
            // Standard controller buttons (indices may vary by controller)
            // A/Cross, B/Circle, X/Square, Y/Triangle
            for (int i = 0; i < Math.min(4, buttonCount); i++) {
                buttonStates[i] = buttons.get(i) == GLFW_PRESS;
            }
            
            // Bumpers
            if (buttonCount > 5) {
                buttonStates[Button.LEFT_BUMPER] = buttons.get(4) == GLFW_PRESS;
                buttonStates[Button.RIGHT_BUMPER] = buttons.get(5) == GLFW_PRESS;
            }
            
            // Back/Select and Start: raw buttons 8 and 9
            if (buttonCount > 9) {
                buttonStates[Button.BACK] = buttons.get(8) == GLFW_PRESS;
                buttonStates[Button.START] = buttons.get(9) == GLFW_PRESS;
            }
            
            // PS button
            if (buttonCount > 10) {
                buttonStates[Button.GUIDE] = buttons.get(10) == GLFW_PRESS;
            }
            
            // Thumbsticks: raw buttons 11 and 12
            if (buttonCount > 12) {
                buttonStates[Button.LEFT_THUMB] = buttons.get(11) == GLFW_PRESS;
                buttonStates[Button.RIGHT_THUMB] = buttons.get(12) == GLFW_PRESS;
            }
            
            // D-pad: raw buttons 13, 14, 15, 16
            if (buttonCount > 16) {
                buttonStates[Button.DPAD_UP] = buttons.get(13) == GLFW_PRESS;
                // The raw D-pad order is up, down, left, right at indices 13 to 16, so right reads
                // 16 and down reads 14.
                buttonStates[Button.DPAD_RIGHT] = buttons.get(16) == GLFW_PRESS;
                buttonStates[Button.DPAD_DOWN] = buttons.get(14) == GLFW_PRESS;
                buttonStates[Button.DPAD_LEFT] = buttons.get(15) == GLFW_PRESS;
            }
        }

        // With fewer than four axes, or none reported, the sticks keep their previous values.
        if (axes != null && axes.remaining() >= 4) {
            // Axis 0: LX (left stick horizontal)
            // Axis 1: LY (left stick vertical)
            // Axis 2: RX (right stick horizontal)
            // Axis 3: RY (right stick vertical)
            lastLeftStickX = axes.get(0);
            lastLeftStickY = axes.get(1);
            lastRightStickX = axes.get(2);
            lastRightStickY = axes.get(3);
        }
    }

    public static boolean isControllerConnected() {
        return connectedJoystick != -1;
    }

    public static String getDebugInfo() {
        return String.format("Connected: %s, JID: %d, Raw: %s, LeftStick: (%.2f, %.2f)", 
            isControllerConnected(),
            connectedJoystick,
            usingRawJoystick,
            lastLeftStickX, lastLeftStickY);
    }

    public static boolean isUsingRawJoystick() {
        return usingRawJoystick;
    }

    /**
     * The deadzone is applied to each axis separately: X = 0.1 and Y = 0.9 give 0 here and 0.9
     * from getLeftStickY.
     */
    public static float getLeftStickX() {
        if (!isControllerConnected()) return 0f;
        return Math.abs(lastLeftStickX) < STICK_DEADZONE ? 0f : lastLeftStickX;
    }

    public static float getLeftStickY() {
        if (!isControllerConnected()) return 0f;
        return Math.abs(lastLeftStickY) < STICK_DEADZONE ? 0f : lastLeftStickY;
    }

    /**
     * Right-stick values are returned as read, with no deadzone.
     */
    public static float getRightStickX() {
        if (!isControllerConnected()) return 0f;
        return lastRightStickX;
    }

    public static float getRightStickY() {
        if (!isControllerConnected()) return 0f;
        return lastRightStickY;
    }

    /**
     * With no device, or an index outside 0 to 14, this returns false instead of throwing.
     */
    public static boolean isButtonPressed(int button) {
        if (!isControllerConnected() || button < 0 || button >= buttonStates.length) return false;
        return buttonStates[button];
    }

    /**
     * True only on the tick the button goes down, that is, pressed now and not pressed on the
     * previous tick.
     */
    public static boolean isButtonJustPressed(int button) {
        if (!isControllerConnected() || button < 0 || button >= buttonStates.length) return false;
        return buttonStates[button] && !lastButtonStates[button];
    }

    /**
     * True only on the tick the button comes up, that is, not pressed now but pressed on the
     * previous tick.
     */
    public static boolean isButtonJustReleased(int button) {
        if (!isControllerConnected() || button < 0 || button >= buttonStates.length) return false;
        return !buttonStates[button] && lastButtonStates[button];
    }

    /**
     * Queries GLFW live instead of reading the tick snapshot. For a raw-mode device,
     * glfwGetGamepadState finds no mapping and 0 is returned. GLFW reports trigger axes from -1
     * when released to 1 when fully pressed.
     */
    public static float getLeftTrigger() {
        if (!isControllerConnected()) return 0f;
        if (glfwGetGamepadState(connectedJoystick, gamepadState)) {
            return gamepadState.axes(GLFW_GAMEPAD_AXIS_LEFT_TRIGGER);
        }
        return 0f;
    }

    public static float getRightTrigger() {
        if (!isControllerConnected()) return 0f;
        if (glfwGetGamepadState(connectedJoystick, gamepadState)) {
            return gamepadState.axes(GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER);
        }
        return 0f;
    }
}
