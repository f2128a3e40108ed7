// Stand-in for Cobblemon's client PC: boxes of 30 slots, empty ones null.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class ClientPC {
    /**
     * Fixed at eight boxes here, where Cobblemon's client PC takes its box count from the server.
     */
    private final Pokemon[][] boxes = new Pokemon[8][30];

    public Pokemon get(PCPosition position) {
        if (position.box() < 0 || position.box() >= boxes.length || position.slot() < 0 || position.slot() >= 30) return null;
        return boxes[position.box()][position.slot()];
    }

    public void set(PCPosition position, Pokemon pokemon) {
        boxes[position.box()][position.slot()] = pokemon;
    }

    public int getBoxCount() {
        return boxes.length;
    }
}
