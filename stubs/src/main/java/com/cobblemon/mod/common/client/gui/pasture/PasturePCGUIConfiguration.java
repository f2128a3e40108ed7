// Stand-in for Cobblemon's PC screen configuration of a pasture block: its id and the Pokemon pastured in it.
package com.cobblemon.mod.common.client.gui.pasture;

import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;

import java.util.List;
import java.util.UUID;

public class PasturePCGUIConfiguration extends PCGUIConfiguration {
    private final UUID pastureId;
    private final List<UUID> pasturedPokemon;

    public PasturePCGUIConfiguration(UUID pastureId, List<UUID> pasturedPokemon) {
        this.pastureId = pastureId;
        this.pasturedPokemon = pasturedPokemon;
    }

    public UUID getPastureId() { return pastureId; }

    public List<UUID> getPasturedPokemon() { return pasturedPokemon; }
}
