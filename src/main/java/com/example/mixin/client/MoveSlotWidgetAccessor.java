package com.example.mixin.client;

import com.cobblemon.mod.common.api.moves.Move;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for MoveSlotWidget to get access to the 'move' field
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/gui/summary/widgets/screens/moves/MoveSlotWidget", remap = false)
public interface MoveSlotWidgetAccessor {

    /**
     * remap = false, so "move" must match the field name in Cobblemon's class exactly.
     */
    @Accessor("move")
    Move getMove();
}
