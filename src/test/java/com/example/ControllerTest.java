/*
 * Exercises controller detection, bound actions and the public binding API by sending Host
 * commands to GameHost and reading what it drew or said. One GameHost runs for the whole class
 * with a pad named Pad connected. Every test shares its static state: bindings, config flags and
 * the said log. The reset after each test closes any screen, reconnects the pad, passes ten ticks
 * and restores the auto-targeting binding, its active flag and the integration switch, so the
 * tests do not depend on their order. Pad input only takes effect on a tick, so each assertion
 * comes after a "tick" command.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.client.controller.BindingActions;
import com.example.client.controller.BindingRegistry;
import com.example.client.controller.ButtonBinding;
import com.example.client.controller.ButtonCategory;
import com.example.client.controller.ButtonState;
import com.example.client.controller.ControllerConfig;
import com.example.client.controller.ControllerIntegration;
import com.example.client.controller.ControllerManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Jobs 4, 5, 26, 27: detection and overlay, bound actions, the binding API. */
class ControllerTest {
    @BeforeAll
    static void start() throws Exception {
        // The pad connects before the first tick, so the connection overlay is already in the last
        // frame when the first test looks for it.
        Host.start("pad connect Pad", "tick");
    }

    @AfterEach
    void reset() {
        // Ten ticks outlast the 5-tick cooldown that boundActionFiresOncePerPressOnlyInItsContext
        // shows, so the next test's first press is not swallowed. Reconnecting also undoes a pad
        // left off or in raw mode.
        Host.run("open none", "pad connect Pad", "tick 10");
        // Puts back the one-button binding that the RIGHT taps in these tests reach, since two
        // tests rebind it.
        BindingRegistry.TOGGLE_AUTO_TARGETING.setButtons(new int[]{12});
        ControllerConfig.setAutoTargetingActive(true);
        ControllerIntegration.setEnabled(true);
    }

    /**
     * The said log is never cleared between tests, so callers compare counts taken before and
     * after rather than absolute values.
     */
    private static long count(String text) {
        return GameHost.said.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void detectsMappedAndRawPadsAndUnplugging() {
        assertNotNull(Host.drawn("Controller Connected: Pad"));
        assertFalse(ControllerManager.isUsingRawJoystick());

        // The disconnection is only noticed on a tick, so both the state and the overlay are
        // checked after one.
        Host.run("pad off", "tick");
        assertFalse(ControllerManager.isControllerConnected());
        assertNotNull(Host.drawn("Controller Disconnected"));

        // A raw joystick gets the "(Raw Mode)" suffix in the overlay, and its presses still land
        // on the named D-pad buttons.
        Host.run("pad raw Wireless", "tick");
        assertTrue(ControllerManager.isUsingRawJoystick());
        assertNotNull(Host.drawn("Controller Connected: Wireless (Raw Mode)"));
        Host.run("press UP", "press RIGHT", "tick");
        assertTrue(ControllerManager.isButtonPressed(ControllerManager.Button.DPAD_UP));
        assertTrue(ControllerManager.isButtonPressed(ControllerManager.Button.DPAD_RIGHT));
        // DOWN stays unpressed, which shows the two presses did not set other buttons.
        assertFalse(ControllerManager.isButtonPressed(ControllerManager.Button.DPAD_DOWN));
        Host.run("pad off", "tick");
    }

    @Test
    void boundActionFiresOncePerPressOnlyInItsContext() {
        // The count is taken first because earlier tests may already have logged the same message.
        long before = count("Auto-Targeting: OFF");
        // Three ticks of holding still log one message: the action fires on the press edge, not on
        // every tick the button is down.
        Host.run("press RIGHT", "tick 3", "release RIGHT", "tick");
        assertEquals(before + 1, count("Auto-Targeting: OFF"));
        assertFalse(ControllerConfig.isAutoTargetingActive());

        // A second press within the 5-tick cooldown does nothing.
        Host.tap("RIGHT");
        assertFalse(ControllerConfig.isAutoTargetingActive());
        // Five ticks on top of the earlier tap's two let the cooldown run out, so the next tap
        // toggles targeting back on.
        Host.run("tick 5");
        Host.tap("RIGHT");
        assertTrue(ControllerConfig.isAutoTargetingActive());

        // Not in game: the filter holds it off.
        Host.run("open battle", "tick 6");
        // The six ticks before this tap let the cooldown expire, so the unchanged flag can only
        // come from the in-game filter.
        Host.tap("RIGHT");
        assertTrue(ControllerConfig.isAutoTargetingActive());
    }

    @Test
    void triggerAndCombinationBindingsFireOncePerPress() {
        // With 105 bound, the right trigger is what reaches this binding, as the following steps
        // show.
        BindingRegistry.TOGGLE_AUTO_TARGETING.setButtons(new int[]{105});
        // Holding the trigger fully for eight ticks toggles once, from on to off.
        Host.run("trigger R 1", "tick 8");
        assertFalse(ControllerConfig.isAutoTargetingActive());
        // Letting the trigger fall back to -1 and pulling it again counts as a new press, which
        // toggles targeting back on.
        Host.run("trigger R -1", "tick", "trigger R 1", "tick");
        assertTrue(ControllerConfig.isAutoTargetingActive());
        // The trigger is released and the cooldown waited out before the combination binding is
        // tried.
        Host.run("trigger R -1", "tick 6");

        BindingRegistry.TOGGLE_AUTO_TARGETING.setButtons(new int[]{4, 5});
        // LB alone leaves the two-button combination incomplete, so nothing fires over six ticks.
        Host.run("press LB", "tick 6");
        assertTrue(ControllerConfig.isAutoTargetingActive());
        // Adding RB while LB is held completes the combination and toggles targeting once.
        Host.run("press RB", "tick 6");
        assertFalse(ControllerConfig.isAutoTargetingActive());
        Host.run("release LB", "release RB", "tick");
    }

    @Test
    void customBindingFromAnotherModFires() {
        // Records the ButtonState of every call the action receives.
        List<ButtonState> pressed = new ArrayList<>();
        ButtonCategory category = BindingRegistry.registerCategory("other_mod");
        // Registers a binding for Y with a 10-tick cooldown under a category created by another
        // mod.
        ButtonBinding binding = new ButtonBinding.Builder("other_mod_action")
                .buttons(3)
                .onlyInGame()
                .action((mc, b, value, state) -> pressed.add(state))
                .cooldown(10)
                .category(category)
                .register();
        // register returns the same instance the registry then holds under that name.
        assertSame(binding, BindingRegistry.getBinding("other_mod_action"));
        assertTrue(category.getBindings().contains(binding));
        // The second press falls inside the 10-tick cooldown, so only the first press and its
        // release reach the action. The cooldown does not hold back that release.
        Host.run("press Y", "tick", "release Y", "tick", "press Y", "tick", "release Y");
        assertEquals(List.of(ButtonState.PRESS, ButtonState.RELEASE), pressed);
    }

    @Test
    void vanillaActionsDoWhatTheySay() {
        Minecraft mc = GameHost.mc();
        // Binds jump to A, and drop to the LB and RB combination.
        new ButtonBinding.Builder("jump_test").buttons(0).onlyInGame().action(BindingActions::jump).register();
        new ButtonBinding.Builder("drop_test").buttons(4, 5).onlyInGame().action(BindingActions::dropItem).register();
        Host.run("press A", "press LB", "press RB", "tick");
        assertTrue(mc.options.keyJump.isDown());
        assertTrue(mc.options.keyDrop.isDown());
        // consumeClick returning true shows the drop was queued as a click, not only held.
        assertTrue(mc.options.keyDrop.consumeClick(), "one drop queued for the game");
        // Releasing RB alone breaks the combination, so drop is released even though LB is still
        // held.
        Host.run("release A", "release RB", "tick");
        assertFalse(mc.options.keyJump.isDown());
        assertFalse(mc.options.keyDrop.isDown());

        // Called directly with a null binding. Stepping left from slot 0 wraps to 8, and stepping
        // right from 8 wraps back to 0.
        BindingActions.hotbarLeft(mc, null, 1, ButtonState.PRESS);
        assertEquals(8, mc.player.getInventory().selected);
        BindingActions.hotbarRight(mc, null, 1, ButtonState.PRESS);
        assertEquals(0, mc.player.getInventory().selected);

        // partyMenu holds down the key mapping named key.cobblemon.summary, which is found by
        // scanning every key mapping.
        BindingActions.partyMenu(mc, null, 1, ButtonState.PRESS);
        KeyMapping summaryKey = null;
        for (KeyMapping k : mc.options.keyMappings) if (k.getName().equals("key.cobblemon.summary")) summaryKey = k;
        assertTrue(summaryKey.isDown());

        // inventory opens the inventory screen and back closes it. pauseMenu opens the pause
        // screen, and a second call closes it.
        BindingActions.inventory(mc, null, 1, ButtonState.PRESS);
        assertInstanceOf(InventoryScreen.class, mc.screen);
        BindingActions.back(mc, null, 1, ButtonState.PRESS);
        assertNull(mc.screen);
        BindingActions.pauseMenu(mc, null, 1, ButtonState.PRESS);
        assertInstanceOf(PauseScreen.class, mc.screen);
        BindingActions.pauseMenu(mc, null, 1, ButtonState.PRESS);
        assertNull(mc.screen);
    }

    @Test
    void configBindingsByNameResetAndDisabling() throws Exception {
        // Lookup by name: jump defaults to 0. Unknown names read as -1, and setting them changes
        // nothing.
        assertEquals(0, ControllerConfig.getBinding("jump"));
        ControllerConfig.setBinding("jump", 3);
        assertEquals(3, ControllerConfig.getBinding("jump"));
        assertEquals(-1, ControllerConfig.getBinding("no_such_binding"));
        ControllerConfig.setBinding("no_such_binding", 5);
        assertEquals(-1, ControllerConfig.getBinding("no_such_binding"));

        // resetBindings restores the defaults and saves them. The drop binding's default is -1,
        // which is what the saved file holds.
        ControllerConfig.resetBindings();
        assertEquals(0, ControllerConfig.getBinding("jump"));
        assertEquals(-1, ControllerConfig.getBinding("drop"));
        assertTrue(Host.read("config/cobblemon-controller.json").contains("\"dropItemButton\": -1"));

        // With the integration off, a RIGHT tap leaves the flag set; the reset turns the
        // integration back on.
        ControllerIntegration.setEnabled(false);
        Host.tap("RIGHT");
        assertTrue(ControllerConfig.isAutoTargetingActive());
    }
}
