// Stand-in for Cobblemon's packet that takes a Pokemon back from a pasture.
package com.cobblemon.mod.common.net.messages.server.pasture;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.UUID;

public record UnpasturePokemonPacket(UUID pastureId, UUID pokemonId) implements NetworkPacket {
}
