/*
 * Checks that B closes Cobblemon screens and A clicks a battle screen, and that the interact wheel
 * follows the left stick and acts on A. ClickedBattleGUI records click positions instead of
 * handling them.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.example.client.controller.WheelController;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Jobs 16, 17: B and A in Cobblemon screens, and the interact wheel. */
class ScreensTest {
    /** A battle screen that notes where it is clicked. */
    static class ClickedBattleGUI extends BattleGUI {
        final List<String> clicks = new ArrayList<>();

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            clicks.add((int) mouseX + "," + (int) mouseY);
            return true;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Host.start("pad connect", "tick");
    }

    @Test
    void bClosesAndAClicksTheCentreOfCobblemonScreens() {
        ClickedBattleGUI battle = new ClickedBattleGUI();
        GameHost.mc().setScreen(battle);
        Host.run("press A", "tick", "release A", "tick 6");
        // One click lands at 213,120, even though A was held for a tick.
        assertEquals(List.of("213,120"), battle.clicks);
        Host.tap("B");
        assertNull(GameHost.mc().screen);

        Host.run("open summary", "tick 6");
        Host.tap("B");
        assertNull(GameHost.mc().screen);
    }

    @Test
    void wheelSelectsWithTheStickAndClicksWithA() {
        Host.run("open wheel", "stick L 1 0", "tick");
        // A full push right selects EAST and draws the wheel's east button at its place.
        assertEquals("EAST", WheelController.getSelectedOrientation());
        assertNotNull(Host.drawn("interact_wheel_button_east"));
        assertTrue(Host.drawn("interact_wheel_button_east").contains("blit 271,90 27x60"));

        // A diagonal down-left push selects SOUTHWEST.
        Host.run("stick L -0.7 0.7", "tick");
        assertEquals("SOUTHWEST", WheelController.getSelectedOrientation());
        // Centring the stick keeps the last selection, so A acts on NORTH.
        Host.run("stick L 0 -1", "tick", "stick L 0 0", "tick", "press A", "tick", "release A");
        assertTrue(Host.said("wheel action: NORTH"));

        Host.run("tick 6");
        Host.tap("B");
        assertNull(GameHost.mc().screen);
        Host.run("open wheel", "tick");
        // A reopened wheel starts with no selection, so no wheel button is drawn.
        assertEquals(-1, WheelController.getSelectedIndex());
        assertNull(Host.drawn("interact_wheel_button"));
    }
}
