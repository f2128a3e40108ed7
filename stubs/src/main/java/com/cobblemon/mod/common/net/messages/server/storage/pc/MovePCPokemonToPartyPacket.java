// Stand-in for Cobblemon's packet that withdraws a PC Pokemon into the party.
package com.cobblemon.mod.common.net.messages.server.storage.pc;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;

import java.util.UUID;

public record MovePCPokemonToPartyPacket(UUID pokemonId, PCPosition pcPosition, PartyPosition partyPosition) implements NetworkPacket {
}
