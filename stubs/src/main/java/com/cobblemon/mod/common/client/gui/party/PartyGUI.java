// Stand-in for a Cobblemon party screen other than the summary.
package com.cobblemon.mod.common.client.gui.party;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PartyGUI extends Screen {
    public PartyGUI() {
        super(Component.literal("Party"));
    }
}
