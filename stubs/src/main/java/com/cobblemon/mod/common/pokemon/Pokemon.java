// Stand-in for Cobblemon's Pokemon: identity, species, level, health and moves.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.Move;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final int level;
    /**
     * Health starts at a fixed 20 here, not from the Pokemon's stats as in Cobblemon.
     */
    private int currentHealth = 20;
    private final List<Move> moveSet = new ArrayList<>();

    public Pokemon(String species, int level) {
        this.species = new Species(species);
        this.level = level;
    }

    public UUID getUuid() { return uuid; }

    public Species getSpecies() { return species; }

    public int getLevel() { return level; }

    public void setCurrentHealth(int health) { currentHealth = health; }

    public boolean isFainted() { return currentHealth <= 0; }

    public List<Move> getMoveSet() { return moveSet; }

    @Override
    public String toString() { return species.getName() + " Lv." + level; }
}
