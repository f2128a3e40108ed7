// Stand-in for Cobblemon's move template.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public record MoveTemplate(String name, ElementalType elementalType) {
    public String getName() { return name; }

    public ElementalType getElementalType() { return elementalType; }
}
