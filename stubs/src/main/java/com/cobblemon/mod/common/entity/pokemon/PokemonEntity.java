// Stand-in for Cobblemon's Pokemon entity: its Pokemon, busy and battle state, and for rideable
// ones their riding controller.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.riding.RidingController;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class PokemonEntity extends LivingEntity {
    private final Pokemon pokemon;
    private final RidingController ridingController;
    private boolean busy;
    /**
     * Nothing here sets battleId, so getBattleId gives null even where Cobblemon's entity would be
     * in a battle.
     */
    private UUID battleId;

    public PokemonEntity(Pokemon pokemon, RidingStyle ridingStyle) {
        super(1.0f, 1.0f);
        this.pokemon = pokemon;
        this.ridingController = ridingStyle == null ? null : new RidingController(ridingStyle);
    }

    public Pokemon getPokemon() { return pokemon; }

    public boolean isBusy() { return busy; }

    public void setBusy(boolean busy) { this.busy = busy; }

    public UUID getBattleId() { return battleId; }

    @Override
    public Component getName() { return Component.literal(pokemon.getSpecies().getName()); }
}
