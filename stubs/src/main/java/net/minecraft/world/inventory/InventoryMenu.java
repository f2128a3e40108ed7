// Stand-in for Minecraft's InventoryMenu: no items are modelled, so a click changes nothing.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class InventoryMenu {
    public void clicked(int slotId, int button, ClickType clickType, Player player) {}
}
