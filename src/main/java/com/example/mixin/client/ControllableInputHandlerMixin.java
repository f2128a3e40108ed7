package com.example.mixin.client;

import com.example.ControllerSupportMod;
import com.example.client.controller.PCController;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to control Controllable's InputHandler to prevent conflicts with PC GUI navigation.
 * Target: com.mrcrayfish.controllable.client.InputHandler
 *
 * This mixin prevents the Controllable mod from handling controller button inputs
 * when in the PC GUI, so our custom PCController can handle navigation instead.
 */
@Pseudo
@Mixin(targets = "com/mrcrayfish/controllable/client/InputHandler", remap = false)
public class ControllableInputHandlerMixin {

    /**
     * Cancel Controllable's button input handling when PC GUI is open and controller navigation is enabled.
     * This prevents double-handling of controller inputs.
     */
    @Inject(method = "handleButtonInput", at = @At("HEAD"), cancellable = true, remap = false)
    public void onHandleButtonInput(CallbackInfo ci) {
        // Both hooks share one rule. They block only while a PCGUI or PastureGUI screen is open
        // and PCController navigation is enabled. Otherwise Controllable runs unchanged.
        Minecraft mc = Minecraft.getInstance();

        // Check if PC GUI is open
        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();

            // If PC GUI or PastureGUI is open AND our controller navigation is enabled, block Controllable
            if ((screenName.contains("PCGUI") || screenName.contains("PastureGUI")) && PCController.isNavigationEnabled()) {
                ControllerSupportMod.LOGGER.debug("[ControllableMixin] Blocking handleButtonInput for {}", screenName);
                // Cancelling at HEAD skips all of Controllable's button handling for this call.
                ci.cancel();
            }
        }
    }

    /**
     * Cancel Controllable's key binding handling when PC GUI is open and our controller navigation is enabled.
     */
    @Inject(method = "handleBindingPressed", at = @At("HEAD"), cancellable = true, remap = false)
    public void onHandleBindingPressed(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = Minecraft.getInstance();

        // Check if PC GUI is open
        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();

            // If PC GUI is open AND our controller navigation is enabled, block all key bindings
            if ((screenName.contains("PCGUI") || screenName.contains("PastureGUI")) && PCController.isNavigationEnabled()) {
                // Setting a return value cancels the method. Every binding then reads as not
                // pressed, and the original check never runs.
                cir.setReturnValue(false); // Don't process any key bindings
            }
        }
    }
}
