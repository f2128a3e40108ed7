/*
 * Polls the configured battle key each client tick and calls PokemonTargeting.battleNearestPokemon
 * on a fresh press, but only while targeting is both enabled and active. A successful trigger
 * starts a 20-tick cooldown, during which the key is not read at all.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;

/**
 * Handles keyboard input for Pokemon features
 */
public class KeyboardInputHandler {
    private static boolean battleKeyWasPressed = false;
    private static int cooldown = 0;
    private static final int COOLDOWN_TICKS = 20; // 1 second cooldown

    /**
     * Ticks keyboard input handling
     */
    public static void tick(Minecraft mc) {
        if (mc.player == null || mc.level == null) {
            return;
        }

        // Check cooldown
        if (cooldown > 0) {
            // battleKeyWasPressed keeps its value from the triggering tick, so a key still held
            // when the cooldown ends does not fire again until it is released.
            cooldown--;
            return;
        }

        // Handle Battle Nearest Pokemon Key
        int battleKey = ControllerConfig.getKeyBattleNearest();
        // Key codes of 0 or below count as unbound, and the key is not polled.
        if (battleKey > 0) {
            boolean isPressed = InputConstants.isKeyDown(mc.getWindow().getWindow(), battleKey);

            if (isPressed && !battleKeyWasPressed) {
                // Only trigger if targeting is enabled and active
                if (ControllerConfig.isTargetingEnabled() && ControllerConfig.isAutoTargetingActive()) {
                    if (PokemonTargeting.battleNearestPokemon()) {
                        cooldown = COOLDOWN_TICKS;
                        ControllerSupportMod.LOGGER.debug("[KeyboardInputHandler] Battle nearest triggered via keyboard");
                    }
                }
            }

            // The state is recorded even when the targeting checks failed, so holding the key
            // while targeting is inactive does not fire the moment it becomes active.
            battleKeyWasPressed = isPressed;
        }
    }
}
