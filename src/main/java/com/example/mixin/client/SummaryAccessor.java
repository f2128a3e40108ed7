/*
 * Exposes fields of Cobblemon's Summary screen through Mixin-generated accessors and an invoker;
 * casting a Summary instance to this interface lets other code read its state and call
 * displaySideScreen. With remap off, each string must match the target's member name exactly.
 */
package com.example.mixin.client;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Mixin accessor for Summary to get access to its selected Pokemon, screens and screen indices
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/gui/summary/Summary", remap = false)
public interface SummaryAccessor {

    @Accessor("selectedPokemon")
    Pokemon getSelectedPokemon();

    @Accessor("mainScreen")
    AbstractWidget getMainScreen();

    /**
     * Reads the private int field directly, with no bounds check.
     */
    @Accessor("sideScreenIndex")
    int getSideScreenIndex();

    @Accessor("mainScreenIndex")
    int getMainScreenIndex();

    /** Call Summary.displaySideScreen(I, Move) */
    @Invoker("displaySideScreen")
    void invokeDisplaySideScreen(int screenIndex, Move move);
}
