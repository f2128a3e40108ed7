// Stand-in for Minecraft's InputConstants: key state read from the virtual keyboard behind GLFW.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public static boolean isKeyDown(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
