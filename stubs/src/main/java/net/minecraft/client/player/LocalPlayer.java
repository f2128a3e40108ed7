// Stand-in for Minecraft's LocalPlayer: movement input and the action bar.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public Input input = new Input();
    public Component actionBar;

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) this.actionBar = message;
        standin.GameHost.say((actionBar ? "action bar: " : "chat: ") + message.getString());
    }
}
