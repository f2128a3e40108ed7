/*
 * Exercises riding a Pokemon with the pad: R3 dismounts, L3 toggles sprint on land mounts and
 * shift on air mounts, mounting switches the camera, stamina drain is scaled, and the right stick
 * turns the camera. The host's "ride" and "dismount" commands mount and unmount the player. The
 * reset after each test releases L3 and R3, centres the right stick, lifts W, dismounts and clears
 * sent packets. SidedRidingStateMixin and MouseHandlerMixin are created as plain objects and
 * reached by reflection.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.net.messages.server.riding.DismountPokemonPacket;
import com.example.client.controller.ControllerConfig;
import com.example.mixin.client.MouseHandlerMixin;
import com.example.mixin.client.SidedRidingStateMixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import standin.GameHost;

/** Jobs 10-15: riding a Pokemon. */
class RidingTest {
    @BeforeAll
    static void start() throws Exception {
        Host.start("pad connect", "tick");
    }

    @AfterEach
    void reset() {
        // Everything is released and the player dismounted before six ticks pass, so no toggle or
        // held key carries into the next test.
        Host.run("release L3", "release R3", "stick R 0 0", "key W up", "dismount", "tick 6");
        CobblemonNetwork.sent.clear();
    }

    @Test
    void r3DismountsOnlyWhileRiding() {
        // R3 while on foot sends nothing.
        Host.run("press R3", "tick", "release R3", "tick 6");
        assertTrue(CobblemonNetwork.sent.isEmpty());
        // Once mounted, the press alone sends one dismount packet, on the tick of the press.
        Host.run("ride LAND", "tick", "press R3", "tick");
        assertEquals(1, CobblemonNetwork.sent.size());
        assertInstanceOf(DismountPokemonPacket.class, CobblemonNetwork.sent.get(0));
    }

    @Test
    void sprintToggleFollowsTheRidingStyle() {
        Options options = GameHost.mc().options;
        // On a LAND mount, L3 holds sprint, not shift, and W keeps forward down. The action bar
        // shows the green ON message.
        Host.run("ride LAND", "key W", "tick", "press L3", "tick");
        assertTrue(options.keySprint.isDown());
        assertFalse(options.keyShift.isDown());
        assertTrue(options.keyUp.isDown());
        assertEquals("\u00A7aSprint: ON", GameHost.mc().player.actionBar.getString());
        // A second press turns sprint off again.
        Host.run("release L3", "tick", "press L3", "tick");
        assertFalse(options.keySprint.isDown());
        assertEquals("\u00A7cSprint: OFF", GameHost.mc().player.actionBar.getString());

        // On an AIR mount the same press holds shift and sets the player's shiftKeyDown.
        // Dismounting releases both.
        Host.run("release L3", "key W up", "dismount", "tick 6", "ride AIR", "tick", "press L3", "tick");
        assertTrue(options.keyShift.isDown());
        assertFalse(options.keySprint.isDown());
        assertTrue(GameHost.mc().player.input.shiftKeyDown);
        Host.run("dismount", "tick");
        assertFalse(options.keyShift.isDown());
        assertFalse(GameHost.mc().player.input.shiftKeyDown);
    }

    @Test
    void aNewPlayerReadsTheNextMountsStyle() {
        Minecraft mc = GameHost.mc();
        Host.run("ride AIR", "tick 20", "press L3", "tick", "release L3", "dismount", "tick");
        // A new LocalPlayer replaces the old one. After mounting a LAND Pokemon, L3 gives sprint,
        // not shift, so the style comes from the new mount and is not carried over from the AIR
        // ride.
        mc.player = new LocalPlayer();
        mc.player.setPos(0, 64, 0);
        Host.run("tick", "ride LAND", "tick", "press L3", "tick");
        assertTrue(mc.options.keySprint.isDown());
        assertFalse(mc.options.keyShift.isDown());
    }

    @Test
    void mountingSwitchesToThirdPersonWhenAllowed() {
        Options options = GameHost.mc().options;
        // First person is set beforehand so the switch to third person can be seen; with the
        // option off, the camera stays as it was.
        options.setCameraType(CameraType.FIRST_PERSON);
        Host.run("ride LAND", "tick");
        assertEquals(CameraType.THIRD_PERSON_BACK, options.getCameraType());

        Host.run("dismount", "tick");
        options.setCameraType(CameraType.FIRST_PERSON);
        ControllerConfig.get().autoThirdPersonOnMount = false;
        Host.run("ride LAND", "tick");
        assertEquals(CameraType.FIRST_PERSON, options.getCameraType());
        ControllerConfig.get().autoThirdPersonOnMount = true;
    }

    @SuppressWarnings("unchecked")
    @Test
    void staminaDepletionIsDividedByTheMountsMultiplier() throws Exception {
        // onSet takes the new value, a boolean and the callback; value is the state's stored
        // field.
        Method onSet = SidedRidingStateMixin.class.getDeclaredMethod("onSet", Object.class, boolean.class, CallbackInfo.class);
        onSet.setAccessible(true);
        Field value = SidedRidingStateMixin.class.getDeclaredField("value");
        value.setAccessible(true);
        ControllerConfig.get().groundMountStaminaMultiplier = 2;

        SidedRidingStateMixin<Float> state = new SidedRidingStateMixin<>();
        // Starts the standalone state at 0.8 before any set is attempted.
        value.set(state, 0.8f);
        CallbackInfo ci = new CallbackInfo("set", true);
        onSet.invoke(state, 0.7f, false, ci);
        assertFalse(ci.isCancelled(), "no rider: the set is left alone");

        Host.run("ride LAND", "tick");
        // While riding on land, the drop from 0.8 to 0.7 is divided by 2: the drop of 0.1 becomes
        // 0.05, so 0.75 is stored and the original set is cancelled.
        onSet.invoke(state, 0.7f, false, ci);
        assertTrue(ci.isCancelled());
        assertEquals(0.75f, (Float) value.get(state), 1e-6);

        CallbackInfo rise = new CallbackInfo("set", true);
        // A rise to 0.9 is not cancelled; only decreases are scaled.
        onSet.invoke(state, 0.9f, false, rise);
        assertFalse(rise.isCancelled());

        // With a multiplier of 1 a decrease is left alone.
        ControllerConfig.get().groundMountStaminaMultiplier = 1;
        CallbackInfo plain = new CallbackInfo("set", true);
        onSet.invoke(state, 0.5f, false, plain);
        assertFalse(plain.isCancelled());
    }

    @Test
    void rightStickTurnsTheCameraWhileRiding() throws Exception {
        // The mixin gets the game instance by reflection, and accumulatedDX is read after each
        // injectControllerInput call.
        MouseHandlerMixin mixin = new MouseHandlerMixin();
        Field minecraft = MouseHandlerMixin.class.getDeclaredField("minecraft");
        minecraft.setAccessible(true);
        minecraft.set(mixin, Minecraft.getInstance());
        Field dx = MouseHandlerMixin.class.getDeclaredField("accumulatedDX");
        dx.setAccessible(true);
        Method inject = MouseHandlerMixin.class.getDeclaredMethod("injectControllerInput", CallbackInfo.class);
        inject.setAccessible(true);

        Host.run("stick R 1 0", "tick");
        // A full right stick adds nothing while the player is on foot.
        inject.invoke(mixin, new CallbackInfo("handleAccumulatedMovement", false));
        assertEquals(0.0, dx.getDouble(mixin), "not riding");

        Host.run("ride AIR", "tick");
        inject.invoke(mixin, new CallbackInfo("handleAccumulatedMovement", false));
        // While riding, one call with a full deflection adds 2.5 * 8 = 20 to accumulatedDX.
        assertEquals(2.5 * 8, dx.getDouble(mixin), 1e-4);
    }
}
