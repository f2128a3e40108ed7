package com.example.mixin.client;

import com.example.ControllerSupportMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin on LivingEntity.jumpFromGround() to block jumps when PC GUI is open.
 */
@Mixin(LivingEntity.class)
public class LocalPlayerJumpMixin {

    /**
     * Cancel jumpFromGround() when PC GUI is open.
     * Only applies to LocalPlayer instances.
     */
    @Inject(method = "jumpFromGround()V", at = @At("HEAD"), cancellable = true)
    private void blockJumpInPCGUI(CallbackInfo ci) {
        // Only block for LocalPlayer (the client player)
        if (!((Object) this instanceof LocalPlayer)) {
            // The mixin targets LivingEntity, so this runs on every living entity's jump. Anything
            // other than the local client player returns untouched.
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            String screenName = mc.screen.getClass().getName();
            // Blocks whatever the controller navigation state is, and logs at info on each blocked
            // jump.
            if (screenName.contains("PCGUI") || screenName.contains("PastureGUI")) {
                ControllerSupportMod.LOGGER.info("[LocalPlayerJumpMixin] Blocked jump in {}", screenName);
                ci.cancel();
            }
        }
    }
}
