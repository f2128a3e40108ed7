// Stand-in for Minecraft's KeyMapping: name, default key, down state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this(name, key, category);
    }

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() { return name; }

    public int getKey() { return key; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    /** A key press queues one click for consumeClick on each mapping bound to the key. */
    public static void click(int key) {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
