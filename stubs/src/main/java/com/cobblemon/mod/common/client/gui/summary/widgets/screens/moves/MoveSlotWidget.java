// Stand-in for Cobblemon's summary move slot. It implements MoveSlotWidgetAccessor as the loader's
// mixin would.
package com.cobblemon.mod.common.client.gui.summary.widgets.screens.moves;

import com.cobblemon.mod.common.api.moves.Move;
import com.example.mixin.client.MoveSlotWidgetAccessor;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class MoveSlotWidget extends AbstractWidget implements MoveSlotWidgetAccessor {
    private final Move move;

    public MoveSlotWidget(Move move) {
        super(0, 0, 108, 22, Component.literal(move.getTemplate().getName()));
        this.move = move;
    }

    public Move getMove() { return move; }
}
