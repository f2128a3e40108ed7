package com.example.client;

import com.example.ControllerSupportMod;
import com.example.client.controller.ControllerIntegration;

/**
 * Client-side initialization for Cobblemon Controller Support.
 * <p>
 * This class handles all client-side controller integration setup.
 * It's called during the client mod's initialization phase.
 * </p>
 */
public class ControllerSupportClient {

    /**
     * Called during client-side mod initialization.
     * Sets up controller integration.
     */
    public static void init() {
        // This message and the one below are logged at debug level, so default logging hides them.
        ControllerSupportMod.LOGGER.debug("Initializing Cobblemon Controller Support - Client");

        // Initialize the controller integration system
        ControllerIntegration.init();

        // Logged only if ControllerIntegration.init() returned without throwing.
        ControllerSupportMod.LOGGER.debug("Cobblemon Controller Support - Client initialized");
    }

    /**
     * Called after mod initialization is complete.
     */
    public static void postInit() {
    }
}
