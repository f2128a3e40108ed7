/*
 * Static controller action handlers, each with the same (Minecraft, binding, axis value, state)
 * signature so BindingRegistry can attach them to bindings as method references. Most act only on
 * PRESS and return true. Some return false when they decline, which marks the press as not
 * executed. jump and dropItem mirror PRESS and RELEASE onto vanilla key mappings. The riding
 * sprint toggle keeps three static flags shared between sprintPokemon, which flips them on a
 * press, and tickMountSprint, which must keep being called to re-assert the held keys while riding
 * and to release them after a dismount.
 */
package com.example.client.controller;

import com.example.ControllerSupportMod;

import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ClickType;

/**
 * Action handlers for button bindings.
 * Each action receives: (Minecraft, binding, axisValue, state)
 * and returns true if the action was executed.
 * For simple PRESS actions, state can be ignored.
 * For RELEASE handling, use the state parameter.
 */
public class BindingActions {

        // ========================================
        // VANILLA ACTIONS
        // ========================================

        public static boolean jump(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                // PRESS holds the jump key down, RELEASE lets it go, and any other state leaves it
                // unchanged. Returns true for every state, so the binding always counts as
                // handled.
                if (state == ButtonState.PRESS) {
                        mc.options.keyJump.setDown(true);
                } else if (state == ButtonState.RELEASE) {
                        mc.options.keyJump.setDown(false);
                }
                return true;
        }

        /**
         * Acts only on PRESS with a player present. It first sends a PICKUP click for slot index
         * -999 to the player's inventory menu, then opens the inventory screen. Returns true even
         * when nothing happened.
         */
        public static boolean inventory(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.player != null) {
                        mc.player.inventoryMenu.clicked(-999, 0, ClickType.PICKUP, mc.player);
                        mc.setScreen(new InventoryScreen(mc.player));
                }
                return true;
        }

        /**
         * The same button both opens and leaves menus: with no screen open it pauses the game,
         * otherwise it closes whatever screen is showing.
         */
        public static boolean pauseMenu(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS) {
                        if (mc.screen == null) {
                                mc.pauseGame(false);
                        } else {
                                mc.screen.onClose();
                        }
                }
                return true;
        }

        /**
         * Skipped for spectators and when there is no player. hotbarLeft and hotbarRight differ
         * only in the sign passed to swapPaint, which moves the selected hotbar slot by one step.
         */
        public static boolean hotbarLeft(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.player != null && !mc.player.isSpectator()) {
                        mc.player.getInventory().swapPaint(1);
                }
                return true;
        }

        public static boolean hotbarRight(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.player != null && !mc.player.isSpectator()) {
                        mc.player.getInventory().swapPaint(-1);
                }
                return true;
        }

        public static boolean dropItem(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS) {
                        // Same hold and release mirroring as jump. The drop key stays down until a
                        // RELEASE arrives. The game drops on a queued click, so the press queues one.
                        mc.options.keyDrop.setDown(true);
                        KeyMapping.click(mc.options.keyDrop.getKey());
                } else if (state == ButtonState.RELEASE) {
                        mc.options.keyDrop.setDown(false);
                }
                return true;
        }

        // ========================================
        // COBBLEMON ACTIONS
        // ========================================

        public static boolean partyMenu(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                // Walks the key mappings in order and holds down the first whose name contains
                // "cobblemon" plus either "summary" or "party". Later matches are ignored. With no
                // match nothing is pressed, yet the method still returns true.
                if (state == ButtonState.PRESS) {
                        for (KeyMapping keyMapping : mc.options.keyMappings) {
                                String name = keyMapping.getName();
                                if (name.contains("cobblemon") && (name.contains("summary") || name.contains("party"))) {
                                        keyMapping.setDown(true);
                                        return true;
                                }
                        }
                }
                return true;
        }

        public static boolean battleNearestPokemon(Minecraft mc, ButtonBinding binding, float axisValue,
                        ButtonState state) {
                // Declines the press by returning false unless targeting is enabled and
                // auto-targeting is also active; only then does it start the battle. Non-PRESS
                // states return true without doing anything.
                if (state == ButtonState.PRESS) {
                        if (!ControllerConfig.isTargetingEnabled()) {
                                return false;
                        }
                        if (!ControllerConfig.isAutoTargetingActive()) {
                                return false;
                        }
                        PokemonTargeting.battleNearestPokemon();
                }
                return true;
        }

        public static boolean toggleAutoTargeting(Minecraft mc, ButtonBinding binding, float axisValue,
                        ButtonState state) {
                if (state == ButtonState.PRESS) {
                        ControllerConfig.toggleAutoTargeting();

                        // The state is read back after toggling, so the action-bar text shows the
                        // new value. The toggle itself still happens when there is no player to
                        // show the message to.
                        boolean isActive = ControllerConfig.isAutoTargetingActive();
                        if (mc.player != null) {
                                String message = isActive ? "\u00A7aAuto-Targeting: ON" : "\u00A7cAuto-Targeting: OFF";
                                mc.player.displayClientMessage(Component.literal(message), true);
                        }
                }
                return true;
        }

        public static boolean confirm(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.screen != null) {
                        // Class names are lower-cased, so any screen class containing "summary" is
                        // refused with false and the press stays unconsumed. Other screens get a
                        // left click (button 0) at their centre; integer halving of an 855 by 481
                        // screen gives (427, 240).
                        String screenName = mc.screen.getClass().getName().toLowerCase();
                        if (screenName.contains("summary")) {
                                ControllerSupportMod.LOGGER
                                                .debug("[BindingActions] BLOCKED confirm action for Summary screen");
                                return false;
                        }
                        int centerX = mc.screen.width / 2;
                        int centerY = mc.screen.height / 2;
                        ControllerSupportMod.LOGGER.debug(
                                        "[BindingActions] confirm clicking at ({}, {}) on {}",
                                        centerX, centerY, screenName);
                        mc.screen.mouseClicked(centerX, centerY, 0);
                }
                return true;
        }

        /**
         * Behaves like closeScreen: closes the open screen on PRESS and returns true whether or
         * not a screen was open.
         */
        public static boolean back(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.screen != null) {
                        mc.screen.onClose();
                }
                return true;
        }

        /**
         * Returns true only when the packet was built and sent. The packet class and the network
         * sender are looked up by name at run time, so a missing class or a changed signature
         * lands in the catch block. There it is logged and falls through to false, the same result
         * as a press made while not riding.
         */
        public static boolean dismountPokemon(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.player != null) {
                        if (FlyingController.isRidingPokemon(mc)) {
                                try {
                                        // Get the DismountPokemonPacket class via reflection
                                        Class<?> packetClass = Class.forName(
                                                        "com.cobblemon.mod.common.net.messages.server.riding.DismountPokemonPacket");
                                        // newInstance needs a no-argument constructor.
                                        // sendToServer is invoked with a null receiver, which
                                        // works because it is a static method.
                                        Object packet = packetClass.getDeclaredConstructor().newInstance();

                                        // Get CobblemonNetwork and send to server
                                        Class<?> networkClass = Class.forName("com.cobblemon.mod.common.CobblemonNetwork");
                                        Method sendMethod = networkClass.getMethod("sendToServer",
                                                        Class.forName("com.cobblemon.mod.common.api.net.NetworkPacket"));
                                        sendMethod.invoke(null, packet);

                                        ControllerSupportMod.LOGGER.debug("[Dismount] Sent DismountPokemonPacket to server");
                                        return true;
                                } catch (Exception e) {
                                        ControllerSupportMod.LOGGER.error("[Dismount] Failed to send dismount packet", e);
                                }
                        }
                }
                return false; // Not consumed when not riding
        }

        // Track if sprint is currently toggled on
        private static boolean sprintToggled = false;
        // Track if we manually set keyUp (to know if we should release it)
        private static boolean weSetKeyUp = false;
        // Track which mode we're in: true = ground (CTRL boost), false = flying
        // (SHIFT dive)
        private static boolean isGroundSprintMode = true;

        /**
         * Returns whether sprint toggle is currently active.
         */
        public static boolean isSprintToggled() {
                // The flag stays set until another press turns it off, or until tickMountSprint or
                // sprintPokemon sees the player no longer riding.
                return sprintToggled;
        }

        /**
         * Re-applies the CTRL/SHIFT boost mappings while riding, and resets them
         * once the player is no longer riding.
         */
        public static void tickMountSprint(Minecraft mc) {
                // sprintToggled, weSetKeyUp and isGroundSprintMode are set by sprintPokemon and
                // read here. While riding, the key states are re-applied on every call, and the
                // boost keys are forced off whenever the toggle is off. The mode is not re-checked
                // here, so it stays whatever it was when sprint was toggled on.
                if (mc.player != null && FlyingController.isRidingPokemon(mc)) {
                        // Re-assert sprint/sneak state if toggled
                        if (sprintToggled) {
                                if (isGroundSprintMode) {
                                        // Ground: Keep CTRL pressed (sprint + forward)
                                        // Explicitly clear SHIFT to prevent conflict
                                        mc.options.keySprint.setDown(true);
                                        mc.options.keyShift.setDown(false);
                                        if (mc.player.input != null)
                                                mc.player.input.shiftKeyDown = false;

                                        // Keep Forward Key down if the toggle pressed it, that
                                        // is, if the player was moving forward at toggle time.
                                        if (weSetKeyUp)
                                                mc.options.keyUp.setDown(true);
                                } else {
                                        // Flying: Keep SHIFT pressed (sneak/dive)
                                        // Explicitly clear SPRINT to prevent conflict
                                        mc.options.keySprint.setDown(false);
                                        mc.options.keyShift.setDown(true);
                                        if (mc.player.input != null)
                                                mc.player.input.shiftKeyDown = true;
                                }
                        } else {
                                // Even if not toggled, clear boost keys when riding
                                mc.options.keySprint.setDown(false);
                                mc.options.keyShift.setDown(false);
                                if (mc.player.input != null)
                                        mc.player.input.shiftKeyDown = false;
                        }
                } else if (sprintToggled || weSetKeyUp) {
                        // Player dismounted or no longer riding - reset everything
                        sprintToggled = false;

                        // Cleanup runs only if a flag is still set, so keys are left alone when no
                        // toggle was active. The forward key is released only when the toggle had
                        // pressed it.
                        if (mc.options != null) {
                                mc.options.keySprint.setDown(false);
                                mc.options.keyShift.setDown(false);

                                if (weSetKeyUp) {
                                        mc.options.keyUp.setDown(false);
                                        weSetKeyUp = false;
                                }
                        }
                        // Guarded separately from the options check because the player may already
                        // be gone when this runs.
                        if (mc.player != null && mc.player.input != null) {
                                mc.player.input.shiftKeyDown = false;
                        }
                }
        }

        /**
         * Sprint toggle for Pokemon riding.
         * Maps to the boost keys:
         * - On ground: Uses sprint key (CTRL)
         * - Flying: Uses sneak key (SHIFT) for dive + boost
         */
        public static boolean sprintPokemon(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                // While riding, only PRESS is handled, and it returns true; other states while
                // riding return false. Each press flips the toggle and applies the keys at once,
                // so the change holds before the next tickMountSprint.
                if (mc.player != null && FlyingController.isRidingPokemon(mc)) {
                        if (state == ButtonState.PRESS) {
                                sprintToggled = !sprintToggled;

                                // The ground-or-flying mode is sampled only here, on toggle-on,
                                // and kept until the next toggle-on.
                                if (sprintToggled) {
                                        // Detect mode based on player state
                                        isGroundSprintMode = FlyingController.isRidingGroundPokemon(mc);

                                        ControllerSupportMod.LOGGER.info(
                                                        "[Sprint] Toggled ON - mode={} (onGround={})",
                                                        isGroundSprintMode ? "GROUND/CTRL" : "FLYING/SHIFT",
                                                        mc.player.getVehicle() != null
                                                                        ? mc.player.getVehicle().onGround()
                                                                        : "no vehicle");

                                        if (isGroundSprintMode) {
                                                // On ground: Use sprint key (CTRL)
                                                mc.options.keySprint.setDown(true);
                                                mc.options.keyShift.setDown(false);
                                                if (mc.player.input != null)
                                                        mc.player.input.shiftKeyDown = false;

                                                // Hold forward if already moving forward
                                                if (mc.player.zza > 0) {
                                                        // Forward is latched only if the player was already
                                                        // moving forward (zza above zero) at toggle time.
                                                        // weSetKeyUp records this, so only a key this code
                                                        // pressed is later released.
                                                        mc.options.keyUp.setDown(true);
                                                        weSetKeyUp = true;
                                                }
                                        } else {
                                                // Flying: Use sneak key (SHIFT) for dive +
                                                // boost
                                                mc.options.keySprint.setDown(false);
                                                mc.options.keyShift.setDown(true);
                                                if (mc.player.input != null)
                                                        mc.player.input.shiftKeyDown = true;
                                        }
                                } else {
                                        ControllerSupportMod.LOGGER.info("[Sprint] Toggled OFF");
                                        // Both boost keys are released regardless of mode, since
                                        // only one of them was held.
                                        mc.options.keySprint.setDown(false);
                                        mc.options.keyShift.setDown(false);

                                        // Stop auto-forward if we started it
                                        if (weSetKeyUp) {
                                                mc.options.keyUp.setDown(false);
                                                weSetKeyUp = false;
                                        }

                                        if (mc.player.input != null)
                                                mc.player.input.shiftKeyDown = false;
                                }
                                // Show actionbar message
                                String message = sprintToggled ? "\u00A7aSprint: ON" : "\u00A7cSprint: OFF";
                                mc.player.displayClientMessage(Component.literal(message), true);
                                return true;
                        }
                } else if (sprintToggled) {
                        // Player dismounted - reset sprint toggle and keys
                        sprintToggled = false;
                        // With the toggle still on after a dismount, this clears the flag and the
                        // boost keys. It leaves weSetKeyUp and the forward key to tickMountSprint,
                        // whose cleanup branch also checks weSetKeyUp. Then falls through to
                        // return false.
                        if (mc.options != null) {
                                mc.options.keySprint.setDown(false);
                                mc.options.keyShift.setDown(false);
                        }
                }
                return false;
        }

        /**
         * Registered for close_screen with a filter that limits it to Cobblemon screens; the
         * method itself closes any open screen.
         */
        public static boolean closeScreen(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS && mc.screen != null) {
                        mc.screen.onClose();
                }
                return true;
        }

        // ========================================
        // BATTLE ACTIONS
        // ========================================

        public static boolean battleMoveUp(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                // Presses are not handled here
                if (state == ButtonState.PRESS) {
                        // battleMoveUp and its three siblings return false on PRESS, reporting the
                        // press as not executed, and true for every other state.
                        return false;
                }
                return true;
        }

        public static boolean battleMoveDown(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS) {
                        return false; 
                }
                return true;
        }

        public static boolean battleMoveLeft(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS) {
                        return false; 
                }
                return true;
        }

        public static boolean battleMoveRight(Minecraft mc, ButtonBinding binding, float axisValue, ButtonState state) {
                if (state == ButtonState.PRESS) {
                        return false; 
                }
                return true;
        }
}
