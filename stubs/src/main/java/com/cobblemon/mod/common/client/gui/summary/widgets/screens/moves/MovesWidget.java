// Stand-in for Cobblemon's summary MOVES tab: a slot widget per move of the Pokemon.
// It implements MovesWidgetAccessor as the loader's mixin would.
package com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.example.mixin.client.MovesWidgetAccessor;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class MovesWidget extends AbstractWidget implements MovesWidgetAccessor {
    private final List<MoveSlotWidget> moves;

    public MovesWidget(Pokemon pokemon) {
        super(0, 0, 0, 0, Component.literal("Moves"));
        this.moves = pokemon.getMoveSet().stream().map(MoveSlotWidget::new).toList();
    }

    public List<?> getMoves() { return moves; }
}
