/*
 * Checks battling the nearest wild Pokemon with the pad's X button or the keyboard's F key, the
 * challenge packet that results, toggling auto-targeting, the configured search radius and the
 * target HUD. Spawn commands here take a species, a level and x, y, z. Before each test, clear
 * removes every Pokemon entity, turns the player to yaw 0, empties the sent-packet list and sets
 * the radius back to 16, so each test starts from the same scene.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.client.controller.ControllerConfig;
import com.example.client.controller.PokemonTargeting;

import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Jobs 6-9: battle the nearest wild Pokemon with the pad or the keyboard, auto-targeting, the target HUD. */
class TargetingTest {
    @BeforeAll
    static void start() throws Exception {
        Host.start("pad connect", "tick");
    }

    @BeforeEach
    void clear() {
        GameHost.mc().level.entities.removeIf(e -> e instanceof PokemonEntity);
        GameHost.mc().player.setYRot(0);
        CobblemonNetwork.sent.clear();
        ControllerConfig.get().targetRadius = 16;
        // These ticks let any wait left by an earlier test's challenge run out before this test
        // begins.
        Host.run("tick 25");
    }

    private static PokemonEntity spawn(Pokemon pokemon, double x, double z) {
        // Wraps a given Pokemon, here the player's own party member, in an entity so the search
        // must skip it.
        PokemonEntity entity = new PokemonEntity(pokemon, null);
        entity.setPos(x, 64, z);
        GameHost.mc().level.entities.add(entity);
        return entity;
    }

    private static void ensureParty() {
        // Adds a party member only when slot 0 is empty, so the tests need not run in a set order.
        if (GameHost.storage().party.get(0) == null) Host.run("party Pikachu 10");
    }

    @Test
    void padChallengesNearestWildPokemonTwoTicksLater() {
        // With no party Pokemon nothing is challenged, even with Rattata in range.
        Host.run("spawn Rattata 5 3 64 0", "press X", "tick", "release X", "tick 3");
        assertTrue(CobblemonNetwork.sent.isEmpty(), "no party Pokemon: nothing is sent");

        ensureParty();
        Pokemon partyPokemon = GameHost.storage().party.get(0);
        spawn(partyPokemon, 1, 0);
        // Nearest first: the player's own Pokemon at x 1, a busy Zubat at x 2, Rattata at x 3,
        // Pidgey at x 6 and Onix at x 19, outside the 16-block radius; Rattata being picked shows
        // the first two are skipped.
        Host.run("spawn Zubat 3 2 64 0 busy", "spawn Pidgey 4 6 64 0", "spawn Onix 20 19 64 0");
        Entity rattata = PokemonTargeting.getNearestPokemon();
        assertEquals("Rattata", PokemonTargeting.getPokemonName(rattata));

        // Pressing X turns the player to yaw -90, which faces +x where Rattata stands, but sends
        // nothing yet.
        Host.run("tick 6", "press X", "tick");
        assertEquals(-90, GameHost.mc().player.getYRot(), 0.01);
        assertTrue(CobblemonNetwork.sent.isEmpty());
        // The challenge goes out only once X is released and one more tick passes.
        Host.run("release X", "tick");
        assertEquals(1, CobblemonNetwork.sent.size());
        BattleChallengePacket packet = (BattleChallengePacket) CobblemonNetwork.sent.get(0);
        // The packet names the targeted entity, the first party Pokemon as the one sent out, and
        // the singles format.
        assertEquals(rattata.getId(), packet.targetedEntityId());
        assertEquals(partyPokemon.getUuid(), packet.selectedPokemonId());
        assertEquals("GEN_9_SINGLES", packet.battleFormat().toString());
    }

    @Test
    void keyboardKeyChallengesThenWaitsOneSecond() {
        ensureParty();
        // The first F press sends one challenge; a press 5 ticks after its release is refused, and
        // one 20 ticks later goes through, the one-second (20-tick) wait of the test's name.
        Host.run("spawn Rattata 5 0 64 4", "key F", "tick 3", "key F up");
        assertEquals(1, CobblemonNetwork.sent.size());
        Host.run("tick 5", "key F", "tick 3", "key F up");
        assertEquals(1, CobblemonNetwork.sent.size());
        Host.run("tick 20", "key F", "tick 3", "key F up");
        assertEquals(2, CobblemonNetwork.sent.size());
    }

    @Test
    void toggleButtonSwitchesAutoTargeting() {
        Host.run("spawn Rattata 5 3 64 0", "tick");
        assertNotNull(PokemonTargeting.getNearestPokemon());
        // RIGHT turns auto-targeting off, reported in the action bar with colour code c (red),
        // after which no target is found; tapping it again reports code a (green) and a target
        // returns.
        Host.run("press RIGHT", "tick", "release RIGHT");
        assertEquals("\u00A7cAuto-Targeting: OFF", GameHost.mc().player.actionBar.getString());
        assertNull(PokemonTargeting.getNearestPokemon());
        Host.run("tick 6");
        Host.tap("RIGHT");
        assertEquals("\u00A7aAuto-Targeting: ON", GameHost.mc().player.actionBar.getString());
        assertNotNull(PokemonTargeting.getNearestPokemon());
    }

    @Test
    void configuredTargetRadiusIsSearched() {
        // Onix at x 20 lies outside a 16-block radius but inside 24, and after one tick the
        // changed field is already in use.
        Host.run("spawn Onix 20 20 64 0");
        ControllerConfig.get().targetRadius = 24;
        Host.run("tick");
        assertNotNull(PokemonTargeting.getNearestPokemon());
        ControllerConfig.get().targetRadius = 16;
        Host.run("tick");
        assertNull(PokemonTargeting.getNearestPokemon());
    }

    @Test
    void hudShowsTargetAndReticle() {
        // Rattata at z 5 is straight ahead at yaw 0, so the HUD shows its name and level, the
        // distance 5.0 and the battle prompt.
        Host.run("spawn Rattata 5 0 64 5", "tick");
        assertNotNull(Host.drawn("Rattata Lv.5"));
        assertNotNull(Host.drawn("5.0m away"));
        assertNotNull(Host.drawn("[Y] Battle"));
        // Straight ahead: a green bracket around the screen's centre (x 213).
        assertTrue(GameHost.lastFrame.stream().anyMatch(l -> l.matches("fill (19[6-9]),\\d+ .* #FF44FF44")), GameHost.lastFrame.toString());

        GameHost.mc().level.entities.removeIf(e -> e instanceof PokemonEntity);
        // At yaw 0 the player faces +z, so x -10 lies to the right.
        Host.run("spawn Rattata 5 -10 64 3", "tick");
        // Far to the right: clamped to the edge (x 427 - 30) and orange.
        assertTrue(GameHost.lastFrame.stream().anyMatch(l -> l.matches("fill (38[0-3]),\\d+ .* #FFFFAA00")), GameHost.lastFrame.toString());
    }
}
