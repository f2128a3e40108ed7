package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.example.client.controller.BindingRegistry;
import com.example.client.controller.ControllerConfig;
import com.example.client.controller.ControllerConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

/** Jobs 1-3: load, first client tick, gamepad mappings. */
class StartTest {
    @BeforeAll
    static void start() throws Exception {
        // One tick runs before any test, so the config file that the two config tests read already
        // exists.
        Host.start("tick");
    }

    @Test
    void loadRegistersConfigScreenAndF6KeyMapping() {
        KeyMapping f6 = null;
        // Every key mapping is scanned; if more than one is bound to F6, the last one found is the
        // one checked.
        for (KeyMapping k : GameHost.mc().options.keyMappings) if (k.getKey() == GLFW.GLFW_KEY_F6) f6 = k;
        assertNotNull(f6);
        // getName gives a translation key, and I18n.get turns it into the label the player sees.
        assertEquals("Open Controller Config", I18n.get(f6.getName()));

        Host.run("key F6", "key F6 up", "tick");
        assertInstanceOf(ControllerConfigScreen.class, GameHost.mc().screen);
        // Clearing the screen first means the second check can only pass if this second route
        // opens the config screen itself.
        Host.run("open none", "open modconfig");
        assertInstanceOf(ControllerConfigScreen.class, GameHost.mc().screen);
        Host.run("open none");
    }

    @Test
    void firstTickWritesDefaultConfigAndBindingsTakeItsButtons() throws Exception {
        // Relies on the tick in start having written this file.
        JsonObject config = JsonParser.parseString(Host.read("config/cobblemon-controller.json")).getAsJsonObject();
        assertEquals(2, config.get("buttonBattleNearest").getAsInt());
        assertEquals(12, config.get("buttonToggleTargeting").getAsInt());
        assertEquals(70, config.get("keyBattleNearest").getAsInt());
        assertEquals(10, config.get("sneakButton").getAsInt(), "R3, as a reset gives");
        assertEquals(9, config.get("sprintButton").getAsInt(), "L3, as a reset gives");
        assertEquals(16.0f, config.get("targetRadius").getAsFloat());
        // These buttons match buttonBattleNearest (2) and buttonToggleTargeting (12) read from the
        // file above.
        assertArrayEquals(new int[]{2}, BindingRegistry.BATTLE_NEAREST_POKEMON.getButtons());
        assertArrayEquals(new int[]{12}, BindingRegistry.TOGGLE_AUTO_TARGETING.getButtons());
    }

    @Test
    void unreadableConfigGivesDefaultsAndIsKept() throws Exception {
        // Kept so the valid file can be written back at the end, because the other tests in this
        // class share it.
        String saved = Host.read("config/cobblemon-controller.json");
        Files.writeString(Path.of("config/cobblemon-controller.json"), "{ not json");
        ControllerConfig loaded = ControllerConfig.load();
        // A parse failure yields defaults, so the radius is the 16.0 default.
        assertEquals(16.0f, loaded.targetRadius);
        assertEquals("{ not json", Host.read("config/cobblemon-controller.json"), "left for the user to mend");
        Files.writeString(Path.of("config/cobblemon-controller.json"), saved);
    }

    @Test
    void bundledMappingsMakeThePadAGamepad() {
        // Checked before any pad connects, so the gamepad check below rests on mappings present
        // from start-up.
        assertTrue(GLFW.hasMapping(GameHost.MAPPED_GUID));
        Host.run("pad connect Pad", "tick");
        assertTrue(GLFW.glfwJoystickIsGamepad(0));
        assertNotNull(Host.drawn("Controller Connected: Pad"));
        // Disconnects the pad so it does not stay connected for later tests.
        Host.run("pad off", "tick");
    }
}
