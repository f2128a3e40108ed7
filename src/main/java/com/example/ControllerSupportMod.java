package com.example;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cobblemon Controller Support Mod
 * <p>
 * Adds controller/gamepad support to Cobblemon with button bindings.
 * </p>
 */
public final class ControllerSupportMod {

    /**
     * The mod id also names the shared logger, so every class here logs under this id.
     */
    public static final String MOD_ID = "cobblemon_controller_support";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Called during mod initialization (common code).
     */
    public static void init() {
    }
}
