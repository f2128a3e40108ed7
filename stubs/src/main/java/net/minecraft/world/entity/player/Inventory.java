// Stand-in for Minecraft's player Inventory: the selected hotbar slot.
package net.minecraft.world.entity.player;

public class Inventory {
    public int selected;

    /** Steps the selection against the sign of the direction, wrapping over the 9 hotbar slots. */
    public void swapPaint(double direction) {
        selected = Math.floorMod(selected - (int) Math.signum(direction), 9);
    }
}
