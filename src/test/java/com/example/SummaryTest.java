package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.client.controller.PartyController;
import com.example.client.controller.PartyExtrasCompat;
import com.example.client.controller.SummaryControllerState;
import com.example.mixin.client.SummaryMixin;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import party.extras.cobblemon.client.MoveSwapCategoryTracker;
import standin.GameHost;

/** Jobs 20, 21, 23, 28: summary and party screens, the summary click lock, Party Extras. */
class SummaryTest {
    @BeforeAll
    static void start() throws Exception {
        // Three party members give the stick a second slot to move to; slot 0, Bulbasaur, is
        // selected when the summary opens.
        Host.start("pad connect", "party Bulbasaur 5", "party Charmander 6", "party Squirtle 7", "tick");
        Pokemon bulbasaur = GameHost.storage().party.get(0);
        // This hue returns later as the drawn colour #FF3FA129, the same value with full alpha,
        // which is how the stick test spots the typed tooltip.
        ElementalType grass = new ElementalType("grass", 0x3FA129);
        // Four moves give the moves tab entries for the stick to walk through.
        for (String move : List.of("tackle", "growl", "vine_whip", "leech_seed")) {
            bulbasaur.getMoveSet().add(new Move(new MoveTemplate(move, grass)));
        }
    }

    @AfterEach
    void close() {
        // The stick is centred and the screen closed before ticking, so a held stick or an open
        // screen does not carry into the next test.
        Host.run("stick L 0 0", "open none", "tick 6");
        // The flag is static; partyExtrasSkipsSeparatorsAndStylesTooltips turns it on and it would
        // otherwise stay on.
        MoveSwapCategoryTracker.active = false;
    }

    private static Summary summary() {
        return (Summary) GameHost.mc().screen;
    }

    private static void stick(String xy) {
        // Pushes the left stick for one tick and recentres it for another, so each call is meant
        // as one navigation step, as in slot 0 to slot 1 below.
        Host.run("stick L " + xy, "tick", "stick L 0 0", "tick");
    }

    @Test
    void stickMovesOverSlotsTabsAndMoves() {
        Host.run("open summary", "tick");
        // The cursor is checked at values twice the GUI point (213, 220).
        assertEquals(213 * 2, GLFW.cursorX);
        assertEquals(220 * 2, GLFW.cursorY);
        assertEquals(0, PartyController.getSelectedSlot());

        // One step right moves from slot 0 to slot 1, marked by a white fill at 0x40 alpha.
        stick("1 0");
        assertEquals(1, PartyController.getSelectedSlot());
        assertNotNull(Host.drawn("fill 321,78 367,105 #40FFFFFF"));
        // A opens the highlighted slot, and slot 1 holds Charmander.
        Host.tap("A");
        assertEquals("Charmander", summary().getSelectedPokemon().getSpecies().getName());

        stick("-1 0");
        Host.tap("A");
        // After stepping back to slot 0 and opening it, RB moves the summary to tab index 1.
        Host.tap("RB");
        assertEquals(1, summary().getMainScreenIndex());
        stick("-1 0");
        stick("0 1");
        stick("0 1");
        // On the moves tab, the left step and two down steps end on move 2, whose highlight is
        // this fill.
        assertNotNull(Host.drawn("fill 138,107 246,129 #40FFFFFF"), "move 2 highlighted");
        // Party Extras' styled tooltip, in the move's type colour
        assertNotNull(Host.drawn("#FF3FA129"));

        // With side screen 1 shown (the move-swap screen, per the message below), a stick step
        // must leave no highlight fill in the frame.
        summary().displaySideScreen(1, null);
        stick("0 -1");
        assertNull(Host.drawn("#40FFFFFF"), "no highlight while the move-swap screen is open");
        summary().displaySideScreen(0, null);

        stick("1 0");
        // LB returns to tab 0; three steps down then focus the back button, and A on it closes the
        // summary, leaving no screen.
        Host.tap("LB");
        assertEquals(0, summary().getMainScreenIndex());
        stick("0 1");
        stick("0 1");
        stick("0 1");
        assertNotNull(Host.drawn("fill 350,184 370,198 #40FFFFFF"), "back button focused");
        Host.tap("A");
        assertNull(GameHost.mc().screen);
    }

    @Test
    void bClosesOtherPartyScreens() {
        // Opens a party screen other than the summary; B must close it by the next tick.
        Host.run("open party", "tick 6");
        Host.tap("B");
        Host.run("tick");
        assertNull(GameHost.mc().screen);
    }

    @Test
    void clickLockBlocksSummaryUntilItEnds() throws Exception {
        Host.run("open summary", "tick");
        // An anonymous subclass gives an instance on which the hook methods are called directly,
        // found as declared methods and made accessible by reflection.
        SummaryMixin mixin = new SummaryMixin(Component.literal("Summary")) {};
        Method click = SummaryMixin.class.getDeclaredMethod("onMouseClicked", double.class, double.class, int.class, CallbackInfoReturnable.class);
        click.setAccessible(true);
        Method side = SummaryMixin.class.getDeclaredMethod("onDisplaySideScreen", int.class, Move.class, CallbackInfo.class);
        side.setAccessible(true);

        // From the checks below: the block lasts 3 ticks, since three ticks end it, and locks to
        // screen 1, so side screen 1 goes through while side screen 2 is cancelled.
        SummaryControllerState.startBlockingAndLockToScreen(3, 1);
        CallbackInfoReturnable<Boolean> blocked = new CallbackInfoReturnable<>("mouseClicked", true);
        click.invoke(mixin, 10.0, 10.0, 0, blocked);
        // A blocked click is answered with false as the return value.
        assertEquals(Boolean.FALSE, blocked.getReturnValue());
        CallbackInfo toEvolve = new CallbackInfo("displaySideScreen", true);
        side.invoke(mixin, 2, null, toEvolve);
        assertTrue(toEvolve.isCancelled());
        CallbackInfo toSwap = new CallbackInfo("displaySideScreen", true);
        side.invoke(mixin, 1, null, toSwap);
        assertFalse(toSwap.isCancelled());

        // allowNextClick lets one click through during the block, so the hook leaves that callback
        // uncancelled.
        SummaryControllerState.allowNextClick();
        CallbackInfoReturnable<Boolean> allowed = new CallbackInfoReturnable<>("mouseClicked", true);
        click.invoke(mixin, 10.0, 10.0, 0, allowed);
        assertFalse(allowed.isCancelled());

        Host.run("tick 3");
        // Three ticks after it started, the 3-tick block has run out.
        assertFalse(SummaryControllerState.isBlockingClicks(), "the ticks ran out");
        // A 100-tick block outlasts the test, so it can only end here by leaving the party
        // screens.
        SummaryControllerState.startBlockingAndLockToScreen(100, 1);
        Host.run("open none", "tick");
        assertFalse(SummaryControllerState.isBlockingClicks(), "left the party screens");
    }

    @Test
    void partyExtrasSkipsSeparatorsAndStylesTooltips() {
        assertTrue(PartyExtrasCompat.isPresent());
        // Separators at indices 2 and 3 go into the static tracker; they count only while the
        // tracker is active.
        MoveSwapCategoryTracker.separators.addAll(List.of(2, 3));
        assertEquals(2, PartyExtrasCompat.findNextValidIndex(1, 5), "tracking off: separators are not skipped");
        MoveSwapCategoryTracker.active = true;
        // With tracking on, moving on from 1 skips 2 and 3 and lands on 4; moving back from 4
        // skips 3 and 2 and lands on 1.
        assertEquals(4, PartyExtrasCompat.findNextValidIndex(1, 5));
        assertEquals(1, PartyExtrasCompat.findPrevValidIndex(4));
        MoveTemplate tackle = new MoveTemplate("tackle", new ElementalType("normal", 0xA8A77A));
        List<Component> lines = PartyExtrasCompat.buildMoveTooltip(tackle, null);
        // The first tooltip line is the move's name.
        assertEquals("tackle", lines.get(0).getString());
    }

    @Test
    void partyExtrasAbsentIsNoOp() throws Exception {
        // Turns the test classpath into URLs for a second class loader.
        URL[] classpath = Arrays.stream(System.getProperty("java.class.path").split(java.io.File.pathSeparator))
                .map(p -> { try { return Path.of(p).toUri().toURL(); } catch (Exception e) { throw new RuntimeException(e); } })
                .toArray(URL[]::new);
        // With the platform loader as parent, this loader loads the mod's classes itself instead
        // of reusing those already loaded, and any party.extras. class fails to load, as if the
        // mod were not installed.
        try (URLClassLoader withoutPartyExtras = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("party.extras.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        }) {
            // This copy of PartyExtrasCompat sees no Party Extras classes, so it must report
            // absence, give the plain next index 2 as with tracking off, and an empty tooltip.
            Class<?> compat = withoutPartyExtras.loadClass(PartyExtrasCompat.class.getName());
            assertEquals(false, compat.getMethod("isPresent").invoke(null));
            assertEquals(2, compat.getMethod("findNextValidIndex", int.class, int.class).invoke(null, 1, 5));
            // The method is looked up with Object parameters, so a plain string can stand where
            // the move is passed.
            assertEquals(List.of(), compat.getMethod("buildMoveTooltip", Object.class, Object.class).invoke(null, "move", null));
        }
    }
}
