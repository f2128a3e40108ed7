// Stand-in for Cobblemon's packet that puts a PC Pokemon in a pasture.
package com.cobblemon.mod.common.net.messages.server.pasture;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.UUID;

public record PasturePokemonPacket(UUID pokemonId, UUID pastureId) implements NetworkPacket {
}
