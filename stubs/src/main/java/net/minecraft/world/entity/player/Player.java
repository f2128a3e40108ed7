// Stand-in for Minecraft's Player: inventory, its menu and the spectator flag.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;

public class Player extends LivingEntity {
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final Inventory inventory = new Inventory();

    public Player() {
        super(0.6f, 1.8f);
    }

    public Inventory getInventory() { return inventory; }

    public boolean isSpectator() { return false; }
}
