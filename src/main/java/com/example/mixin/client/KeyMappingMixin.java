package com.example.mixin.client;

import com.example.client.controller.PCController;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to block keyboard inputs when PC GUI is open and using controller
 */
@Mixin(KeyMapping.class)
public class KeyMappingMixin {

    /**
     * Block isDown() when in PC GUI with controller navigation
     * This prevents keyboard inputs from being processed
     */
    @Inject(method = "isDown()Z", at = @At("HEAD"), cancellable = true)
    private void onIsDown(CallbackInfoReturnable<Boolean> cir) {
        // The navigation flag is checked first, so the screen lookup is skipped entirely when
        // navigation is off.
        if (PCController.isNavigationEnabled()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen != null) {
                String screenName = mc.screen.getClass().getName();
                // This applies to every KeyMapping instance, not to one binding, so all keys read
                // as up.
                if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                    // Block keyboard when controller is active
                    cir.setReturnValue(false);
                }
            }
        }
    }

    /**
     * Block consumeClick() when in PC GUI with controller navigation
     */
    @Inject(method = "consumeClick()Z", at = @At("HEAD"), cancellable = true)
    private void onConsumeClick(CallbackInfoReturnable<Boolean> cir) {
        if (PCController.isNavigationEnabled()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen != null) {
                String screenName = mc.screen.getClass().getName();
                if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                    // Returning false cancels the original, so no binding reports a consumed click
                    // while the screen is open.
                    cir.setReturnValue(false);
                }
            }
        }
    }
}
