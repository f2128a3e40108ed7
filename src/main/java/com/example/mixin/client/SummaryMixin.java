package com.example.mixin.client;

import com.cobblemon.mod.common.api.moves.Move;
import com.example.ControllerSupportMod;
import com.example.client.controller.SummaryControllerState;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to block Summary mouse clicks when controller interaction is in progress.
 *
 * We block all mouse clicks when SummaryControllerState.isBlockingClicks() is true.
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/gui/summary/Summary", remap = false)
public abstract class SummaryMixin extends Screen {

    @Shadow
    private int sideScreenIndex;

    protected SummaryMixin(Component title) {
        super(title);
    }

    /**
     * Block mouse clicks on the Summary when controller interaction is in progress.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // mouseClicked is a vanilla Screen method, so it is remapped, unlike the Cobblemon-only
        // displaySideScreen. Returning false reports the click as unhandled and skips Summary's
        // own handling.
        if (SummaryControllerState.isBlockingClicks()) {
            ControllerSupportMod.LOGGER.debug("[SummaryMixin] BLOCKED mouse click at ({}, {})",
                    mouseX, mouseY);
            cir.setReturnValue(false);
        }
    }

    /**
     * Also block displaySideScreen calls to other screens when we're in a locked state.
     */
    @Inject(method = "displaySideScreen", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDisplaySideScreen(int screen, Move move, CallbackInfo ci) {
        if (SummaryControllerState.isBlockingClicks()) {
            int lockedScreen = SummaryControllerState.getLockedSideScreen();
            // A negative locked index means no screen is locked, so every switch passes. Switching
            // to the locked screen itself is always allowed.
            if (lockedScreen >= 0 && screen != lockedScreen) {
                ControllerSupportMod.LOGGER.debug(
                        "[SummaryMixin] BLOCKED displaySideScreen({}) - locked to screen {}",
                        screen, lockedScreen);
                ci.cancel();
            }
        }
    }
}
