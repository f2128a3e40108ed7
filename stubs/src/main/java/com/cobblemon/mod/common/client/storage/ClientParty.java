// Stand-in for Cobblemon's client party: six slots, empty ones null.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientParty {
    private final List<Pokemon> slots = new ArrayList<>(Collections.nCopies(6, null));

    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : null;
    }

    /** Puts the Pokemon in the first free slot; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        int free = slots.indexOf(null);
        if (free < 0) return false;
        slots.set(free, pokemon);
        return true;
    }

    public List<Pokemon> getSlots() {
        return slots;
    }
}
