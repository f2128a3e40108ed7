package com.example.neoforge.client;

import com.example.ControllerSupportMod;
import com.example.client.controller.ControllerConfigScreen;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Makes ControllerConfigScreen the mod's config screen in NeoForge's mod list.
 */
public final class ConfigScreenProvider {

    /**
     * Called once from client setup. The mod list hands its own screen in as the parent, so Done
     * returns there.
     */
    public static void register() {
        ModList.get().getModContainerById(ControllerSupportMod.MOD_ID).ifPresent(container ->
                container.registerExtensionPoint(IConfigScreenFactory.class,
                        (mod, parent) -> new ControllerConfigScreen(parent)));
    }
}
