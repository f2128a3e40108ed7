// Stand-in for Minecraft's game window: 854x480 pixels at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854, height = 480;
    private final double guiScale = 2;

    /**
     * A fixed handle of 1, not a GLFW window handle as in Minecraft.
     */
    public long getWindow() { return 1L; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
