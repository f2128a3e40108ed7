package com.example.mixin.client;

import com.example.client.controller.ControllerManager;
import com.example.client.controller.FlyingController;
import com.example.client.controller.PCController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on the mouse handler:
 * - blocks raw mouse button events while controller navigation is active in the PC GUI
 * - feeds the controller right stick into mouse movement while riding a Cobblemon Pokemon
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    /**
     * Shadowed mouse deltas. Anything added here is applied as camera turn when
     * handleAccumulatedMovement continues past HEAD.
     */
    @Shadow
    private double accumulatedDX;

    @Shadow
    private double accumulatedDY;

    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * Block mouse press (release) events at the lowest level when PC GUI + controller is active.
     */
    @Inject(method = "onPress(JIII)V", at = @At("HEAD"), cancellable = true)
    private void onMousePress(long window, int button, int action, int mods, CallbackInfo ci) {
        // Cancels raw mouse buttons entirely, so screens get no clicks while both flags hold.
        if (PCController.isNavigationEnabled() && PCController.isControllerModeActive()) {
            // Cancel ALL mouse button events (left, right, middle) - both press and release
            ci.cancel();
        }
    }

    /**
     * Inject controller right stick input into mouse movement.
     * Converts right stick to mouse delta for camera control while riding a Cobblemon Pokemon.
     * Applies a deadzone and a response curve for smoother movement.
     */
    @Inject(method = "handleAccumulatedMovement()V", at = @At("HEAD"))
    private void injectControllerInput(CallbackInfo ci) {
        // Each early return leaves the mouse deltas untouched. That covers no controller, no
        // player, not riding, or riding something that is not a Cobblemon Pokemon.
        if (!ControllerManager.isControllerConnected()) {
            return;
        }

        // Check if player is riding a Cobblemon mount
        if (minecraft.player == null) {
            return;
        }
        Entity vehicle = minecraft.player.getVehicle();
        if (vehicle == null) {
            return;
        }
        if (!FlyingController.isCobblemonPokemonEntity(vehicle)) {
            return;
        }

        // Read right stick input
        float rawLookX = ControllerManager.getRightStickX();
        float rawLookY = ControllerManager.getRightStickY();

        // Apply response curve with a deadzone
        float magnitude = (float)Math.sqrt(rawLookX * rawLookX + rawLookY * rawLookY);
        float deadzone = 0.15f;

        if (magnitude > deadzone) {
            // Remap from deadzone to max (smooth transition)
            float scale = (magnitude - deadzone) / (1.0f - deadzone) / magnitude;
            float scaledX = rawLookX * scale;
            float scaledY = rawLookY * scale;

            // Apply response curve
            float curve = 1.8f;
            // Power curve per axis, with the sign kept. 0.53 becomes about 0.32 and 1.0 stays 1.0,
            // so small tilts turn slowly.
            scaledX = Math.signum(scaledX) * (float)Math.pow(Math.abs(scaledX), curve);
            scaledY = Math.signum(scaledY) * (float)Math.pow(Math.abs(scaledY), curve);

            float turnSpeed = FlyingController.getFlyingTurnSpeed();

            // Convert to mouse delta with separate yaw/pitch factors
            double deltaX = scaledX * turnSpeed * 8.0;   // Horizontal (yaw)
            // Yaw gets 8 and pitch 6 per unit. At (0.6, 0), deltaX is about 2.5 times turnSpeed.
            double deltaY = scaledY * turnSpeed * 6.0;   // Vertical (pitch, no inversion)

            accumulatedDX += deltaX;
            accumulatedDY += deltaY;
        }
    }
}
