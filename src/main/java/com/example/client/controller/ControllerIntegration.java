package com.example.client.controller;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Integration hooks for controller support.
 * Uses custom controller system with BindingRegistry for Cobblemon wheel controls.
 */
public class ControllerIntegration {

    private static boolean initialized = false;
    private static boolean enabled = true;
    private static ControllerConfig config;
    private static boolean wasRidingPokemon = false;

    public static void init() {
        // Repeated calls are ignored.
        if (initialized) return;
        initialized = true;

        // The config is installed as the shared instance before the manager and the binding
        // registry are initialised.
        config = ControllerConfig.load();
        ControllerConfig.setInstance(config);

        ControllerManager.init();
        BindingRegistry.updateFromConfig();
        // Custom bindings saved by the bindings screen override the config's buttons.
        BindingConfig.load();
    }

    public static void onClientTick(Minecraft mc) {
        // These two calls run every tick, even when disabled. updateAll comes after the bindings
        // are processed, because isJustPressed compares against the state it saves.
        ControllerManager.tick();
        tickEnabled(mc);
        BindingRegistry.updateAll();
    }

    private static void tickEnabled(Minecraft mc) {
        if (!enabled) return;

        // Update wheel controller
        WheelController.tick(mc);

        LocalPlayer player = mc.player;
        // There is no mount logic without a player.
        if (player == null) return;

        // Mount sprint handling
        BindingActions.tickMountSprint(mc);

        boolean isRidingPokemon = FlyingController.isRidingPokemon(mc);

        // Each new mount's riding style is read from the mount, not from the cache
        if (isRidingPokemon && !wasRidingPokemon) FlyingController.clearCache();

        // Auto third-person on mount
        if (isRidingPokemon && !wasRidingPokemon && ControllerConfig.isAutoThirdPersonOnMountEnabled()) {
            if (mc.options.getCameraType().isFirstPerson()) {
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
        }
        // This is not updated on ticks that return early (disabled or no player).
        wasRidingPokemon = isRidingPokemon;

        // Process Cobblemon button bindings when available
        processCobblemonBindings(mc);
    }

    /**
     * Process registered Cobblemon button bindings.
     */
    private static void processCobblemonBindings(Minecraft mc) {
        if (!ControllerManager.isControllerConnected()) return;

        for (ButtonBinding binding : BindingRegistry.getAllBindings()) {
            if (!binding.isAvailable(mc)) continue;

            // Check if binding was just pressed or let go
            if (binding.isJustPressed()) {
                // The press edge is sent with a fixed value of 1.0, the release edge with 0.0.
                binding.handle(mc, 1.0f, ButtonState.PRESS);
            } else if (binding.isJustReleased()) {
                binding.handle(mc, 0.0f, ButtonState.RELEASE);
            }
        }
    }

    // === Public API ===

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static ControllerConfig getConfig() {
        return config;
    }

    /**
     * This does nothing before init() has loaded a config.
     */
    public static void saveConfig() {
        if (config != null) {
            config.updateFromControllers();
            config.save();
        }
    }
}
