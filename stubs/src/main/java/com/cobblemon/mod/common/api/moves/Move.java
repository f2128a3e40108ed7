// Stand-in for Cobblemon's Move: a known move of a Pokemon.
package com.cobblemon.mod.common.api.moves;

public record Move(MoveTemplate template) {
    public MoveTemplate getTemplate() { return template; }
}
