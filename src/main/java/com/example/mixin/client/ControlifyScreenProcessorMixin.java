package com.example.mixin.client;

import com.example.ControllerSupportMod;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to control Controlify's ScreenProcessor to prevent conflicts with PC GUI navigation.
 * Target: dev.isxander.controlify.screenop.ScreenProcessor (Controlify mod)
 *
 * This mixin prevents Controlify from processing controller updates while a PC or pasture GUI is open.
 */
@Pseudo
@Mixin(targets = "dev/isxander/controlify/screenop/ScreenProcessor", remap = false)
public class ControlifyScreenProcessorMixin {

    /**
     * Cancel Controlify's controller update when PC GUI is open.
     */
    @Inject(method = "onControllerUpdate", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    protected void onControllerUpdate(CallbackInfo ci) {
        // Runs at the start of every Controlify controller update. require = 0 lets loading go on
        // even if that method is absent.
        Minecraft mc = Minecraft.getInstance();

        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();

            // Matches a substring of the fully qualified class name, so any class whose name
            // contains PCGUI or PastureGUI counts. Unlike the other hooks, navigation being
            // enabled is not checked.
            if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                ControllerSupportMod.LOGGER.debug("[ControlifyMixin] Blocking Controlify in {}", screenName);
                ci.cancel();
            }
        }
    }
}
