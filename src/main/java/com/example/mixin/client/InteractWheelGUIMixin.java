package com.example.mixin.client;

import com.example.ControllerSupportMod;
import com.example.client.controller.WheelController;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for the Cobblemon Interact Wheel GUI
 * Adds visual highlight feedback when navigating with left stick
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/gui/interact/wheel/InteractWheelGUI", remap = false)
public abstract class InteractWheelGUIMixin extends Screen {

    /**
     * This constructor only satisfies the compiler for extending Screen. width and height below
     * resolve to the wheel screen's own fields.
     */
    protected InteractWheelGUIMixin(Component title) {
        super(title);
    }

    /**
     * Inject after rendering to draw highlight around selected slot
     */
    @Inject(method = "render", at = @At("TAIL"), remap = false)
    private void onRenderPost(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Logs at debug level on every frame. The hook runs at TAIL, so the highlight is drawn
        // over the finished wheel.
        ControllerSupportMod.LOGGER.debug("[InteractWheelGUIMixin] Render mixin called!");
        // Call our highlight rendering
        WheelController.renderSelectionHighlight(context, this.width, this.height);
    }
}
