// Stand-in for Minecraft's inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    /**
     * Player ignored; Minecraft's builds on its inventory menu.
     */
    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
    }
}
