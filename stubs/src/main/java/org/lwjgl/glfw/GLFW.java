// Stand-in for LWJGL's GLFW bindings: a virtual gamepad, keyboard and cursor behind GLFW's joystick,
// gamepad, key and cursor calls (this machine has no input devices). Called members only.
package org.lwjgl.glfw;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1, GLFW_JOYSTICK_LAST = 15;

    public static final int GLFW_GAMEPAD_BUTTON_A = 0, GLFW_GAMEPAD_BUTTON_B = 1, GLFW_GAMEPAD_BUTTON_X = 2,
            GLFW_GAMEPAD_BUTTON_Y = 3, GLFW_GAMEPAD_BUTTON_LEFT_BUMPER = 4, GLFW_GAMEPAD_BUTTON_RIGHT_BUMPER = 5,
            GLFW_GAMEPAD_BUTTON_BACK = 6, GLFW_GAMEPAD_BUTTON_START = 7, GLFW_GAMEPAD_BUTTON_GUIDE = 8,
            GLFW_GAMEPAD_BUTTON_LEFT_THUMB = 9, GLFW_GAMEPAD_BUTTON_RIGHT_THUMB = 10,
            GLFW_GAMEPAD_BUTTON_DPAD_UP = 11, GLFW_GAMEPAD_BUTTON_DPAD_RIGHT = 12,
            GLFW_GAMEPAD_BUTTON_DPAD_DOWN = 13, GLFW_GAMEPAD_BUTTON_DPAD_LEFT = 14;
    public static final int GLFW_GAMEPAD_AXIS_LEFT_X = 0, GLFW_GAMEPAD_AXIS_LEFT_Y = 1, GLFW_GAMEPAD_AXIS_RIGHT_X = 2,
            GLFW_GAMEPAD_AXIS_RIGHT_Y = 3, GLFW_GAMEPAD_AXIS_LEFT_TRIGGER = 4, GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER = 5;

    public static final int GLFW_KEY_SPACE = 32, GLFW_KEY_A = 65, GLFW_KEY_D = 68, GLFW_KEY_E = 69, GLFW_KEY_Q = 81,
            GLFW_KEY_S = 83, GLFW_KEY_W = 87, GLFW_KEY_ESCAPE = 256, GLFW_KEY_ENTER = 257, GLFW_KEY_TAB = 258,
            GLFW_KEY_BACKSPACE = 259, GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264,
            GLFW_KEY_UP = 265, GLFW_KEY_F6 = 295, GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341,
            GLFW_KEY_LEFT_ALT = 342, GLFW_KEY_RIGHT_SHIFT = 344, GLFW_KEY_RIGHT_CONTROL = 345, GLFW_KEY_RIGHT_ALT = 346;

    /** The gamepad names GLFW's gamepad view uses, in gamepad button then axis order. */
    private static final String[] BUTTON_NAMES = {"a", "b", "x", "y", "leftshoulder", "rightshoulder", "back",
            "start", "guide", "leftstick", "rightstick", "dpup", "dpright", "dpdown", "dpleft"};
    private static final String[] AXIS_NAMES = {"leftx", "lefty", "rightx", "righty", "lefttrigger", "righttrigger"};

    /** A virtual joystick: raw buttons, one optional hat (bits 1 up, 2 right, 4 down, 8 left) and raw axes. */
    public static final class Pad {
        public final String guid, name;
        public final byte[] buttons;
        public final boolean hasHat;
        public int hat;
        public final float[] axes = {0, 0, 0, 0, -1, -1};

        public Pad(String guid, String name, int buttonCount, boolean hasHat) {
            this.guid = guid;
            this.name = name;
            this.buttons = new byte[buttonCount];
            this.hasHat = hasHat;
        }

        /** Raw buttons as GLFW reports them: the buttons, then the hat as four buttons (up, right, down, left). */
        byte[] rawButtons() {
            if (!hasHat) return buttons.clone();
            byte[] all = java.util.Arrays.copyOf(buttons, buttons.length + 4);
            for (int i = 0; i < 4; i++) all[buttons.length + i] = (byte) ((hat & (1 << i)) != 0 ? GLFW_PRESS : GLFW_RELEASE);
            return all;
        }
    }

    private static final Pad[] joysticks = new Pad[GLFW_JOYSTICK_LAST + 1];
    /** Gamepad mappings by GUID, as loaded by glfwUpdateGamepadMappings (name, then mapping elements). */
    private static final Map<String, String[]> mappings = new HashMap<>();
    private static final Set<Integer> keysDown = new HashSet<>();
    public static double cursorX, cursorY;

    private GLFW() {}

    // ── The virtual devices, driven by the host ────────────────────────────────────────────────

    public static void plug(int jid, Pad pad) { joysticks[jid] = pad; }

    public static Pad pad(int jid) { return joysticks[jid]; }

    public static void setKey(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }

    public static boolean hasMapping(String guid) { return mappings.containsKey(guid); }

    // ── GLFW ──────────────────────────────────────────────────────────────────────────────────

    public static boolean glfwJoystickPresent(int jid) {
        return jid >= 0 && jid <= GLFW_JOYSTICK_LAST && joysticks[jid] != null;
    }

    public static boolean glfwJoystickIsGamepad(int jid) {
        return glfwJoystickPresent(jid) && mappings.containsKey(joysticks[jid].guid);
    }

    public static String glfwGetJoystickName(int jid) {
        return glfwJoystickPresent(jid) ? joysticks[jid].name : null;
    }

    /** The virtual pad reports its own name in the gamepad view too. */
    public static String glfwGetGamepadName(int jid) {
        return glfwJoystickIsGamepad(jid) ? joysticks[jid].name : null;
    }

    public static FloatBuffer glfwGetJoystickAxes(int jid) {
        return glfwJoystickPresent(jid) ? FloatBuffer.wrap(joysticks[jid].axes.clone()) : null;
    }

    public static ByteBuffer glfwGetJoystickButtons(int jid) {
        return glfwJoystickPresent(jid) ? ByteBuffer.wrap(joysticks[jid].rawButtons()) : null;
    }

    /** Fills the state through the pad's mapping (bN button, hH.M hat bit, aN axis), as GLFW does. */
    public static boolean glfwGetGamepadState(int jid, GLFWGamepadState state) {
        if (state == null || !glfwJoystickIsGamepad(jid)) return false;
        Pad pad = joysticks[jid];
        String[] mapping = mappings.get(pad.guid);
        java.util.Arrays.fill(state.buttonValues, (byte) GLFW_RELEASE);
        java.util.Arrays.fill(state.axisValues, 0f);
        state.axisValues[4] = state.axisValues[5] = -1f;
        for (int i = 1; i < mapping.length; i++) {
            int colon = mapping[i].indexOf(':');
            if (colon < 0) continue;
            String target = mapping[i].substring(0, colon);
            String source = mapping[i].substring(colon + 1);
            float value;
            if (source.startsWith("b")) {
                int index = Integer.parseInt(source.substring(1));
                value = index < pad.buttons.length && pad.buttons[index] == GLFW_PRESS ? 1f : 0f;
            } else if (source.startsWith("h")) {
                int bit = Integer.parseInt(source.substring(source.indexOf('.') + 1));
                value = pad.hasHat && (pad.hat & bit) != 0 ? 1f : 0f;
            } else if (source.startsWith("a")) {
                int index = Integer.parseInt(source.substring(1));
                value = index < pad.axes.length ? pad.axes[index] : 0f;
            } else {
                continue;
            }
            int button = java.util.Arrays.asList(BUTTON_NAMES).indexOf(target);
            int axis = java.util.Arrays.asList(AXIS_NAMES).indexOf(target);
            if (button >= 0) state.buttonValues[button] = (byte) (value > 0.5f ? GLFW_PRESS : GLFW_RELEASE);
            if (axis >= 0) state.axisValues[axis] = value;
        }
        return true;
    }

    /**
     * Reads SDL mapping lines (GUID,name,element:source,...) up to the terminating NUL. A line that is
     * not blank or a comment must have a 32-digit hex GUID, a name and at least one element, or the
     * whole update is rejected, as GLFW does.
     */
    public static boolean glfwUpdateGamepadMappings(ByteBuffer buffer) {
        StringBuilder text = new StringBuilder();
        for (int i = buffer.position(); i < buffer.limit() && buffer.get(i) != 0; i++) text.append((char) buffer.get(i));
        Map<String, String[]> parsed = new HashMap<>();
        for (String line : text.toString().split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split(",");
            if (fields.length < 3 || !fields[0].matches("[0-9a-fA-F]{32}") || fields[1].isEmpty()) return false;
            String[] mapping = java.util.Arrays.copyOfRange(fields, 1, fields.length);
            for (int i = 1; i < mapping.length; i++) {
                if (!mapping[i].matches("[a-z]+:([+-]?a\\d+~?|b\\d+|h\\d+\\.\\d+|[A-Za-z ]+)")) return false;
            }
            parsed.put(fields[0].toLowerCase(), mapping);
        }
        mappings.putAll(parsed);
        return true;
    }

    public static int glfwGetKey(long window, int key) {
        return keysDown.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Printable keys (letters and digits) have a layout name; the others have none. */
    public static String glfwGetKeyName(int key, int scancode) {
        return (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9') ? String.valueOf((char) Character.toLowerCase(key)) : null;
    }

    public static void glfwSetCursorPos(long window, double x, double y) {
        cursorX = x;
        cursorY = y;
    }
}
