package com.example.mixin.client;

import com.example.client.controller.ControllerConfig;
import com.example.client.controller.FlyingController;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept stamina changes and adjust depletion rate based on mount multiplier.
 * Handles flying mount and ground mount stamina multiplier config settings.
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/api/riding/behaviour/SidedRidingState", remap = false)
public class SidedRidingStateMixin<T> {

    /**
     * The state is generic, and only Float values are treated as stamina below.
     */
    @Shadow
    private T value;

    @Unique
    private Float cobblemon_controller_support$previousStamina = null;

    /**
     * Intercept stamina update to reduce depletion rate based on mount multiplier.
     * Uses ControllerConfig for both ground and flying mounts.
     */
    @Inject(method = "set", at = @At("HEAD"), cancellable = true)
    private void onSet(T newValue, boolean forced, CallbackInfo ci) {
        // Only intercept if we're dealing with Float values (stamina)
        if (!(newValue instanceof Float) || !(value instanceof Float)) {
            // If either the new or the current value is not a Float, the original set runs
            // unchanged.
            return;
        }

        Float newStamina = (Float) newValue;
        Float currentStamina = (Float) value;

        // On first run, initialize with current stamina
        if (cobblemon_controller_support$previousStamina == null) {
            cobblemon_controller_support$previousStamina = currentStamina;
        }

        // Only apply if there is a player currently riding a Pokemon (flying or ground)
        Minecraft mc = Minecraft.getInstance();
        // Without a rider, depletion runs at the normal rate and only the tracking is updated.
        if (mc.player == null || !FlyingController.isRidingPokemon(mc)) {
            cobblemon_controller_support$previousStamina = newStamina;
            return;
        }

        // Calculate the change in stamina
        float staminaDelta = newStamina - currentStamina;

        // Only modify if stamina is decreasing (depleting)
        if (staminaDelta < 0) {
            // Get the appropriate multiplier based on mount type
            float multiplier;
            // Only drops are scaled, and increases pass through unchanged. Ground mounts use the
            // ground multiplier, and every other ridden Pokemon uses the flying one.
            if (FlyingController.isRidingGroundPokemon(mc)) {
                multiplier = ControllerConfig.getGroundMountStaminaMultiplier();
            } else {
                multiplier = ControllerConfig.getFlyingMountStaminaMultiplier();
            }

            // A multiplier of exactly 1, zero or a negative leaves the original set in charge, so
            // zero and negatives are never divided by.
            if (multiplier > 0 && multiplier != 1.0f) {
                // Reduce the depletion rate based on multiplier
                float modifiedDelta = staminaDelta / multiplier;
                // Example: current 0.8, new 0.7, multiplier 2. The delta of -0.1 becomes -0.05,
                // and 0.75 is stored. The result is clamped to 0..1.
                float modifiedStamina = Math.max(0.0f, Math.min(1.0f, currentStamina + modifiedDelta));

                // Set the modified stamina value
                value = (T) Float.valueOf(modifiedStamina);
                cobblemon_controller_support$previousStamina = modifiedStamina;

                // Cancel original call since we've set the value manually
                ci.cancel();
                // Cancelling skips the original set entirely, including whatever it does with
                // forced.
                return;
            }
        }

        // Update previous stamina tracking and allow original call
        cobblemon_controller_support$previousStamina = newStamina;
    }
}
