// Stand-in for Minecraft's movement Input.
package net.minecraft.client.player;

public class Input {
    public boolean shiftKeyDown;
}
