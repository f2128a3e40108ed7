package com.example.mixin.client;

import com.example.client.controller.PCController;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin targeting Midnight Controls' InputManager class to block
 * controller input when the PC GUI is open.
 *
 * Blocked methods:
 * - updateMousePosition()
 * - tick()
 * - controllerTick()
 */
@Pseudo
@Mixin(targets = "eu/midnightdust/midnightcontrols/client/controller/InputManager", remap = false)
public class MidnightControlsInputManagerMixin {

    /**
     * Check if PC GUI is open and controller navigation is enabled.
     */
    private static boolean shouldBlockInput() {
        // The screen name must contain PCGUI or PastureGUI and navigation must be enabled. With no
        // screen open it always returns false.
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();
            if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                // The navigation flag is read only after a screen name matches.
                return PCController.isNavigationEnabled();
            }
        }
        return false;
    }

    /**
     * Block updateMousePosition() when PC GUI is open.
     * This prevents the controller from moving the cursor position each tick.
     */
    @Inject(method = "updateMousePosition", at = @At("HEAD"), cancellable = true, remap = false)
    private void onUpdateMousePosition(CallbackInfo ci) {
        // The three hooks cancel at HEAD and share one condition, so cursor movement and both tick
        // paths stop or resume together.
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block tick() when PC GUI is open.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTick(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block controllerTick() when PC GUI is open.
     */
    @Inject(method = "controllerTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onControllerTick(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }
}
