/*
 * Opens the controller settings screen over the current one for each queued click of the stored
 * key mapping; tick does nothing until setOpenConfigKey has supplied that mapping.
 */
package com.example.client.controller;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class ControllerKeybinds {
    
    private static KeyMapping openConfigKey;
    
    public static void setOpenConfigKey(KeyMapping keyMapping) {
        openConfigKey = keyMapping;
    }
    
    /**
     * Call this from your client tick handler.
     */
    public static void tick() {
        if (openConfigKey == null) return;
        
        while (openConfigKey.consumeClick()) {
            Minecraft.getInstance().setScreen(
                new ControllerConfigScreen(Minecraft.getInstance().screen)
            );
        }
    }
}
