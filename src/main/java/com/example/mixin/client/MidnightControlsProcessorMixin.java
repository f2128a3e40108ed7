package com.example.mixin.client;

import com.example.client.controller.PCController;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin targeting Midnight Controls' MidnightInput class to block
 * controller input processing when the PC GUI is open.
 */
@Pseudo
@Mixin(targets = "eu/midnightdust/midnightcontrols/client/MidnightInput", remap = false)
public class MidnightControlsProcessorMixin {

    /**
     * Check if PC GUI is open and controller navigation is enabled.
     */
    private static boolean shouldBlockInput() {
        // Same rule as the InputManager mixin's helper. The two copies must stay in step, or the
        // two Midnight Controls classes will disagree on when to stop.
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();
            if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                return PCController.isNavigationEnabled();
            }
        }
        return false;
    }

    /**
     * Block tick() when PC GUI is open.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTick(CallbackInfo ci) {
        // Handlers take only CallbackInfo. Mixin allows leaving out the target's parameters when
        // they are unused.
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block tickController() when PC GUI is open.
     */
    @Inject(method = "tickController", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTickController(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block tickCameraStick() when PC GUI is open.
     */
    @Inject(method = "tickCameraStick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTickCameraStick(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block handleButton() when PC GUI is open.
     */
    @Inject(method = "handleButton", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleButton(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block handleJoystickAxis() when PC GUI is open.
     */
    @Inject(method = "handleJoystickAxis", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleJoystickAxis(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block handleLook() when PC GUI is open.
     */
    @Inject(method = "handleLook", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleLook(CallbackInfo ci) {
        if (shouldBlockInput()) {
            ci.cancel();
        }
    }

    /**
     * Block handleScreenScrolling() when PC GUI is open.
     */
    @Inject(method = "handleScreenScrolling", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleScreenScrolling(CallbackInfoReturnable<Boolean> cir) {
        if (shouldBlockInput()) {
            // This method returns a value, so it is cancelled by setting one. true tells the
            // caller that scrolling was consumed, and false would not.
            cir.setReturnValue(true); // Return true = "scrolling handled"
        }
    }

    /**
     * Block onPreRenderScreen() call when PC GUI is open.
     */
    @Inject(method = "onPreRenderScreen", at = @At("HEAD"), cancellable = true, remap = false)
    private void onPreRenderScreen(CallbackInfo ci) {
        if (shouldBlockInput()) {
            // Cancels Midnight Controls' pre-render hook for the matching screens, under the same
            // condition as the tick and input hooks above.
            ci.cancel();
        }
    }
}
