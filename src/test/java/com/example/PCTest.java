/*
 * Drives Cobblemon's PC screen with pad, keyboard and mouse. Tests read the highlighted slot from
 * the screen's toString and its drawn fill, and read the moves the screen asks for from the
 * packets in CobblemonNetwork.sent. They also check that hooks into vanilla input and into other
 * controller mods hold off while PC navigation runs. The host starts with Bulbasaur and Charmander
 * in box 0 and Pikachu in the party. After each test the screen is closed, sent packets are
 * cleared, Controlify's virtual mouse is turned off and navigation is turned back on. Hook
 * handlers are called by reflection on new instances, each with a fresh cancellable callback.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.net.messages.server.pasture.PasturePokemonPacket;
import com.cobblemon.mod.common.net.messages.server.pasture.UnpasturePokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.client.controller.ControllerConfig;
import com.example.mixin.client.ControlifyScreenProcessorMixin;
import com.example.mixin.client.ControllableInputHandlerMixin;
import com.example.mixin.client.KeyMappingMixin;
import com.example.mixin.client.MidnightControlsInputManagerMixin;
import com.example.mixin.client.MidnightControlsProcessorMixin;
import com.example.mixin.client.MidnightControlsScreenMixin;
import com.example.mixin.client.MouseHandlerMixin;

import dev.isxander.controlify.Controlify;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import standin.GameHost;

/** Jobs 18, 19, 22, 29: PC and pasture navigation, and what it holds off. */
class PCTest {
    /** The highlight's fill over box slot (0, 0): the PC is centred, 349x205, at (39, 17). */
    private static final String BOX_0_0 = "fill 131,55 156,80 #30FFFFFF";

    @BeforeAll
    static void start() throws Exception {
        // Bulbasaur sits at box slot (0, 0), Charmander beside it at (0, 1), and Pikachu in party
        // slot 0, as the packets checked later confirm.
        Host.start("pad connect", "pc 0 0 Bulbasaur 5", "pc 0 1 Charmander 6", "party Pikachu 10", "tick");
    }

    @AfterEach
    void close() {
        Host.run("open none", "tick 6");
        // The packet list is shared by every test, so it is emptied and each test can compare it
        // as a whole.
        CobblemonNetwork.sent.clear();
        // These two settings are the ones individual tests change.
        Controlify.instance().virtualMouseHandler().enabled = false;
        ControllerConfig.get().enablePCNavigation = true;
    }

    /**
     * Tests call this only while the PC is the open screen.
     */
    private static PCGUI pc() {
        return (PCGUI) GameHost.mc().screen;
    }

    @Test
    void padStickAndKeysMoveOverBoxAndPartyWithPreview() throws Exception {
        // The highlight starts on box slot (0, 0), so Bulbasaur is previewed at once.
        Host.run("open pc", "tick");
        assertTrue(pc().toString().contains("preview=Bulbasaur"));
        assertNotNull(Host.drawn(BOX_0_0));
        Host.tap("RIGHT");
        assertTrue(pc().toString().contains("preview=Charmander"));
        // A D key press and a left stick push past 0.9 each move one slot further right, onto
        // empty slots, so nothing is previewed.
        Host.run("key D", "tick", "key D up", "tick", "stick L 0.9 0", "tick", "stick L 0 0", "tick");
        assertTrue(pc().toString().contains("preview=null"));

        // Held: repeats after 400 ms, into the party grid after the last column.
        Host.run("press RIGHT", "tick");
        // Holding repeats on real time, not ticks, so the test sleeps past 400 ms to get one
        // repeat.
        Thread.sleep(450);
        Host.run("tick", "release RIGHT", "tick");
        Thread.sleep(150);
        Host.run("key RIGHT", "tick", "key RIGHT up", "tick");
        // After the last box column, moving right enters the party grid, where Pikachu is
        // previewed.
        assertTrue(pc().toString().contains("preview=Pikachu Lv.10 (party)"));
        Host.tap("LEFT");
        Host.tap("LEFT");
        assertTrue(pc().toString().contains("preview=null"));

        // The mouse moving hides the highlight until the pad is used again.
        Host.run("key UP", "tick", "key UP up", "mouse 100 100", "tick", "mouse 150 150", "tick");
        // The mouse moved between ticks, so the highlight fill is not drawn, and a pad tap brings
        // it back.
        assertNull(Host.drawn("#30FFFFFF"));
        Host.tap("DOWN");
        assertNotNull(Host.drawn("#30FFFFFF"));
    }

    @Test
    void aWithdrawsAndDepositsAndShouldersChangeBox() {
        Host.run("open pc", "tick");
        // A on Bulbasaur asks for a move into party position 1, the slot after Pikachu.
        Host.tap("A");
        Pokemon bulbasaur = GameHost.storage().pc.get(new PCPosition(0, 0));
        assertEquals(List.of(new MovePCPokemonToPartyPacket(bulbasaur.getUuid(), new PCPosition(0, 0), new PartyPosition(1))),
                CobblemonNetwork.sent);

        CobblemonNetwork.sent.clear();
        // Six taps right from (0, 0) land on Pikachu in party slot 0. ENTER then deposits it into
        // box slot (0, 2).
        for (int i = 0; i < 6; i++) Host.tap("RIGHT");
        Host.run("key ENTER", "tick", "key ENTER up", "tick");
        Pokemon pikachu = GameHost.storage().party.get(0);
        assertEquals(List.of(new MovePartyPokemonToPCPacket(pikachu.getUuid(), new PartyPosition(0), new PCPosition(0, 2))),
                CobblemonNetwork.sent);

        // RB moves to the next box and Q moves back. BACKSPACE closes the PC.
        Host.tap("RB");
        assertTrue(pc().toString().contains("box=1"));
        Host.run("key Q", "tick", "key Q up", "tick");
        assertTrue(pc().toString().contains("box=0"));
        Host.run("key BACKSPACE", "tick", "key BACKSPACE up", "tick");
        assertNull(GameHost.mc().screen);
    }

    @Test
    void fullPartyWithdrawsNothing() {
        // Fills party slots 1 to 5 so the party holds six, and A then sends nothing.
        for (int i = 1; i < 6; i++) GameHost.storage().party.add(new Pokemon("Filler" + i, 1));
        Host.run("open pc", "tick");
        Host.tap("A");
        assertTrue(CobblemonNetwork.sent.isEmpty());
        // Empties those slots again so later tests see a party of one.
        for (int i = 1; i < 6; i++) GameHost.storage().party.getSlots().set(i, null);
    }

    @Test
    void pastureListRecallAllAndPackets() {
        UUID pastureId = UUID.randomUUID();
        List<UUID> pastured = new ArrayList<>();
        for (int i = 0; i < 6; i++) pastured.add(UUID.randomUUID());
        // The PC is built directly with a pasture configuration holding six pastured IDs.
        GameHost.mc().setScreen(new PCGUI(GameHost.storage().pc, GameHost.storage().party, new PasturePCGUIConfiguration(pastureId, pastured)));
        Host.run("tick");

        // In pasture mode, A on a box Pokemon sends a pasture packet instead of a withdrawal.
        Host.tap("A");
        Pokemon bulbasaur = GameHost.storage().pc.get(new PCPosition(0, 0));
        assertEquals(List.of(new PasturePokemonPacket(bulbasaur.getUuid(), pastureId)), CobblemonNetwork.sent);

        CobblemonNetwork.sent.clear();
        // With health at 0 nothing is sent, and health is restored afterwards for the steps that
        // follow.
        bulbasaur.setCurrentHealth(0);
        Host.tap("A");
        assertTrue(CobblemonNetwork.sent.isEmpty(), "a fainted Pokemon is not pastured");
        bulbasaur.setCurrentHealth(20);

        // Six taps right enter the pasture list, and four taps down reach pastured entry 4.
        for (int i = 0; i < 6; i++) Host.tap("RIGHT");
        for (int i = 0; i < 4; i++) Host.tap("DOWN");
        Host.tap("A");
        assertEquals(List.of(new UnpasturePokemonPacket(pastureId, pastured.get(4))), CobblemonNetwork.sent);
        // The list is scrolled (by its 64-pixel maximum) so that slot 4 shows, and the highlight follows.
        assertNotNull(Host.drawn("fill 312,125 374,154 #30FFFFFF"), GameHost.lastFrame.toString());

        CobblemonNetwork.sent.clear();
        // Two more taps down pass entry 5 and reach Recall All, which sends one packet per
        // pastured Pokemon: six.
        Host.tap("DOWN");
        Host.tap("DOWN");
        Host.tap("A");
        assertEquals(6, CobblemonNetwork.sent.size(), "Recall All takes every pastured Pokemon back");
    }

    /**
     * Finds the named handler that takes a CallbackInfo, calls it on the given instance with a
     * cancellable callback, and reports whether it cancelled.
     */
    private static boolean cancelled(Object mixin, String handler) throws Exception {
        Method m = mixin.getClass().getDeclaredMethod(handler, CallbackInfo.class);
        m.setAccessible(true);
        CallbackInfo ci = new CallbackInfo(handler, true);
        m.invoke(mixin, ci);
        return ci.isCancelled();
    }

    /**
     * Returns null when the handler left the call alone, and otherwise the return value it forced.
     */
    private static Boolean returned(Object mixin, String handler) throws Exception {
        Method m = mixin.getClass().getDeclaredMethod(handler, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>(handler, true);
        m.invoke(mixin, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    /**
     * The handler is called with a null receiver, so it must be static; it takes the screen as its
     * first argument.
     */
    private static Boolean screenInteractive(Screen screen) throws Exception {
        Method m = MidnightControlsScreenMixin.class.getDeclaredMethod("onIsScreenInteractive", Screen.class, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("isScreenInteractive", true);
        m.invoke(null, screen, cir);
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    @Test
    void navigationHoldsOffOtherInputHandlers() throws Exception {
        Host.run("open pc", "tick");
        // With the PC open and navigation on, KeyMapping's isDown and consumeClick are forced to
        // false and a mouse press is cancelled.
        assertFalse(returned(new KeyMappingMixin(), "onIsDown"));
        assertFalse(returned(new KeyMappingMixin(), "onConsumeClick"));
        Method press = MouseHandlerMixin.class.getDeclaredMethod("onMousePress", long.class, int.class, int.class, int.class, CallbackInfo.class);
        press.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("onPress", true);
        press.invoke(new MouseHandlerMixin(), 1L, 0, 1, 0, ci);
        assertTrue(ci.isCancelled());
        assertTrue(cancelled(new ControllableInputHandlerMixin(), "onHandleButtonInput"));
        assertFalse(returned(new ControllableInputHandlerMixin(), "onHandleBindingPressed"));
        // Each handler name is passed as the assertion message so a failure names the handler.
        for (String handler : List.of("onUpdateMousePosition", "onTick", "onControllerTick")) {
            assertTrue(cancelled(new MidnightControlsInputManagerMixin(), handler), handler);
        }
        for (String handler : List.of("onTick", "onTickController", "onTickCameraStick", "onHandleButton",
                "onHandleJoystickAxis", "onHandleLook", "onPreRenderScreen")) {
            assertTrue(cancelled(new MidnightControlsProcessorMixin(), handler), handler);
        }
        // Screen scrolling is not cancelled like the others; the handler forces true as its return
        // value.
        assertTrue(returned(new MidnightControlsProcessorMixin(), "onHandleScreenScrolling"));
        assertTrue(screenInteractive(GameHost.mc().screen));
        assertTrue(cancelled(new ControlifyScreenProcessorMixin(), "onControllerUpdate"));

        // Navigation off: the handlers that follow it leave input alone.
        ControllerConfig.get().enablePCNavigation = false;
        Host.run("tick");
        // Once navigation is off, these handlers stop acting: isDown is left alone and the other
        // handlers no longer cancel.
        assertNull(returned(new KeyMappingMixin(), "onIsDown"));
        assertFalse(cancelled(new ControllableInputHandlerMixin(), "onHandleButtonInput"));
        assertFalse(cancelled(new MidnightControlsInputManagerMixin(), "onTick"));

        // Another screen: none of them acts.
        Host.run("open battle", "tick");
        // On a screen other than the PC, none of the handlers acts, including the
        // screen-interactive check.
        assertNull(returned(new KeyMappingMixin(), "onConsumeClick"));
        assertNull(screenInteractive(GameHost.mc().screen));
        assertFalse(cancelled(new ControlifyScreenProcessorMixin(), "onControllerUpdate"));
        assertFalse(cancelled(new MidnightControlsProcessorMixin(), "onHandleLook"));
    }

    @Test
    void controlifyVirtualMouseHidesTheHighlight() {
        // While Controlify's virtual mouse is on, the box highlight is not drawn; it comes back on
        // the tick after the mouse is turned off.
        Controlify.instance().virtualMouseHandler().enabled = true;
        Host.run("open pc", "tick");
        assertNull(Host.drawn(BOX_0_0));
        Controlify.instance().virtualMouseHandler().enabled = false;
        Host.run("tick");
        assertNotNull(Host.drawn(BOX_0_0));
    }
}
