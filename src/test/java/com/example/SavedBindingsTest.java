/*
 * Checks that a saved bindings file overrides the config: with toggle_auto_targeting saved as
 * button 3, a RIGHT tap no longer toggles targeting but Y does.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.client.controller.ControllerConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Job 2 (its last part) and 25: bindings saved by the bindings screen apply at the next start. */
class SavedBindingsTest {
    @Test
    void savedBindingIsTheOneThatFires() throws Exception {
        Host.start();
        Files.createDirectories(Path.of("config"));
        // The file is written before the pad connects and before any tick passes.
        Files.writeString(Path.of("config/cobblemon_controller_bindings.json"), "{\n  \"toggle_auto_targeting\": \"3\"\n}");
        Host.run("pad connect", "tick");
        Host.tap("RIGHT");
        assertTrue(ControllerConfig.isAutoTargetingActive(), "the config's button no longer toggles");
        Host.run("tick 6", "press Y", "tick", "release Y");
        assertFalse(ControllerConfig.isAutoTargetingActive());
        assertEquals("\u00A7cAuto-Targeting: OFF", GameHost.mc().player.actionBar.getString());
    }
}
