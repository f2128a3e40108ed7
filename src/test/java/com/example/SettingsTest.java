/*
 * Drives the config screen and the bindings screen by clicking labels where the last frame drew
 * them. Tests check config fields, BindingRegistry and the saved JSON files. The tests share one
 * host and the same ControllerConfig, so values one test sets stay for the next. A pad button is
 * captured by clicking its row, passing a tick, then tapping the button; a right-click clears a
 * binding to -1.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.example.client.controller.BindingConfig;
import com.example.client.controller.BindingRegistry;
import com.example.client.controller.ControllerBindingsScreen;
import com.example.client.controller.ControllerConfig;
import com.example.client.controller.ControllerConfigScreen;
import com.example.client.controller.ControllerIntegration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Jobs 2, 24, 25: the config screen and the bindings screen. */
class SettingsTest {
    @BeforeAll
    static void start() throws Exception {
        Host.start("pad connect", "tick");
    }

    @Test
    void configScreenRowsChangeAndSaveTheConfig() throws Exception {
        ControllerConfig config = ControllerConfig.get();
        Host.run("open modconfig", "tick");
        assertNotNull(Host.drawn("Controller Connected"));

        // The click switches both the config flag and ControllerIntegration.
        Host.click("Controller Enabled");
        assertFalse(config.enabled);
        assertFalse(ControllerIntegration.isEnabled());
        Host.run("tick");
        Host.click("Controller Enabled");
        assertTrue(ControllerIntegration.isEnabled());

        // Scrolls down so the lower rows are drawn and can be clicked.
        Host.run("scroll 213 100 -20", "tick");
        Host.clickOnRow("Target Radius", "+", 0);
        assertEquals(20f, config.targetRadius);
        // Further clicks on + stop at the slider's maximum of 32.
        for (int i = 0; i < 5; i++) Host.clickOnRow("Target Radius", "+", 0);
        assertEquals(32f, config.targetRadius, "held at the slider's maximum");

        Host.click("Battle Targeted Pokemon");
        Host.run("tick");
        // Y taken during capture is stored as 3 in both the config and the registry.
        Host.tap("Y");
        assertEquals(3, config.buttonBattleNearest);
        assertArrayEquals(new int[]{3}, BindingRegistry.BATTLE_NEAREST_POKEMON.getButtons());
        // A right-click (mouse button 1) clears the binding to -1.
        Host.click("Toggle Auto-Targeting", 1);
        assertEquals(-1, config.buttonToggleTargeting);

        Host.click("Battle Nearest (Keyboard)");
        // Escape during a keyboard capture ends only the capture, so the earlier code 70 is kept;
        // the next capture stores G as 71.
        Host.run("tick", "key ESCAPE", "key ESCAPE up", "tick");
        assertInstanceOf(ControllerConfigScreen.class, GameHost.mc().screen, "Escape cancels the capture only");
        assertEquals(70, config.keyBattleNearest);
        Host.click("Battle Nearest (Keyboard)");
        Host.run("tick", "key G", "key G up", "tick");
        assertEquals(71, config.keyBattleNearest);

        // The file is deleted first, so its return shows that leaving with Escape saved the
        // config, and later that Done saves it too.
        Files.delete(Path.of("config/cobblemon-controller.json"));
        Host.run("key ESCAPE", "key ESCAPE up");
        assertNull(GameHost.mc().screen);
        assertTrue(Host.read("config/cobblemon-controller.json").contains("\"keyBattleNearest\": 71"));
        Files.delete(Path.of("config/cobblemon-controller.json"));
        Host.run("open modconfig", "tick");
        Host.click("Done");
        assertTrue(Host.read("config/cobblemon-controller.json").contains("\"targetRadius\": 32.0"));
    }

    @Test
    void aBattleButtonSetInTheConfigScreenHoldsAtTheNextStart() {
        Host.run("open modconfig", "scroll 213 100 -20", "tick");
        Host.click("Battle Targeted Pokemon");
        Host.run("tick");
        // X is captured first, then Y after a visit to the bindings screen; only the last capture
        // should count at the next start.
        Host.tap("X");
        Host.click("Bindings...");
        Host.run("tick");
        Host.click("Done");
        Host.run("scroll 213 100 -20", "tick");
        Host.click("Battle Targeted Pokemon");
        Host.run("tick");
        Host.tap("Y");
        Host.run("open none");

        // The next start reads the saved files as ControllerIntegration.init does.
        ControllerConfig.setInstance(ControllerConfig.load());
        // The registry takes its buttons from the config before the bindings file is loaded over
        // it.
        BindingRegistry.updateFromConfig();
        BindingConfig.load();
        // A party Pokemon and a wild Rattata nearby give the battle binding something to
        // challenge.
        Host.run("party Pikachu 10", "spawn Rattata 5 3 64 0", "tick");
        Host.tap("X");
        assertTrue(CobblemonNetwork.sent.isEmpty());
        // X now sends nothing, while Y sends a battle challenge.
        Host.tap("Y");
        assertInstanceOf(BattleChallengePacket.class, CobblemonNetwork.sent.get(0));
    }

    @Test
    void bindingsScreenRebindsClearsResetsAndSaves() throws Exception {
        Host.run("open modconfig", "tick");
        Host.click("Bindings...");
        assertInstanceOf(ControllerBindingsScreen.class, GameHost.mc().screen);
        Host.run("tick");
        assertNotNull(Host.drawn("--- Cobblemon Actions ---"));
        assertNotNull(Host.drawn("Close Screen (B)"));

        // Clicking the binding's label starts a capture, and the result is saved as a string in
        // the bindings file.
        Host.clickOnRow("Confirm / Select", "A Button", 0);
        Host.run("tick");
        Host.tap("Y");
        assertArrayEquals(new int[]{3}, BindingRegistry.CONFIRM_SELECT.getButtons());
        assertTrue(Host.read("config/cobblemon_controller_bindings.json").contains("\"confirm_select\": \"3\""));

        Host.clickOnRow("Confirm / Select", "Y Button", 0);
        // A full left trigger pull and release captures 104, which the screen draws as LT.
        Host.run("trigger L 1", "tick", "trigger L -1", "tick");
        assertArrayEquals(new int[]{104}, BindingRegistry.CONFIRM_SELECT.getButtons());
        assertNotNull(Host.drawn("LT"));

        // The X on the row clears the binding, and a right-click on a label does the same.
        Host.clickOnRow("Confirm / Select", "X", 0);
        assertArrayEquals(new int[]{-1}, BindingRegistry.CONFIRM_SELECT.getButtons());
        Host.run("tick");
        Host.clickOnRow("Close Screen (B)", "B Button", 1);
        assertArrayEquals(new int[]{-1}, BindingRegistry.CLOSE_SCREEN.getButtons());

        // Reset All restores the defaults and saves an empty object.
        Host.click("Reset All");
        assertArrayEquals(new int[]{0}, BindingRegistry.CONFIRM_SELECT.getButtons());
        assertEquals("{}", Host.read("config/cobblemon_controller_bindings.json").trim());

        Host.run("tick");
        Host.clickOnRow("Close Screen (B)", "B Button", 0);
        Host.run("tick");
        // X is captured for Close Screen; Done returns to the config screen with the file holding
        // 2.
        Host.tap("X");
        Host.click("Done");
        assertInstanceOf(ControllerConfigScreen.class, GameHost.mc().screen);
        assertTrue(Host.read("config/cobblemon_controller_bindings.json").contains("\"close_screen\": \"2\""));
        Host.run("open none");
    }
}
