package com.example.mixin.client;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin targeting Midnight Controls' MidnightInput class so that the PC GUI
 * is always reported as an interactive screen.
 */
@Pseudo
@Mixin(targets = "eu/midnightdust/midnightcontrols/client/MidnightInput", remap = false)
public class MidnightControlsScreenMixin {

    /**
     * Override isScreenInteractive to return true when PC GUI is open.
     */
    @Inject(method = "isScreenInteractive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void onIsScreenInteractive(Screen screen, CallbackInfoReturnable<Boolean> cir) {
        // The handler is static because isScreenInteractive is static. A null screen, or any other
        // screen, falls through to the original result.
        if (screen != null) {
            String screenName = screen.getClass().getName();
            // Matches on a class name substring, without checking whether navigation is enabled.
            if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                // Force return true for PC and pasture screens
                cir.setReturnValue(true);
            }
        }
    }
}
