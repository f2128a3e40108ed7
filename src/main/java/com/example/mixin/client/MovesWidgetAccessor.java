package com.example.mixin.client;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for MovesWidget to get access to the 'moves' field
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/gui/summary/widgets/screens/moves/MovesWidget", remap = false)
public interface MovesWidgetAccessor {

    /**
     * The element type is left open, so callers must cast each entry themselves.
     */
    @Accessor("moves")
    List<?> getMoves();
}
