// Stand-in for Cobblemon's packet that deposits a party Pokemon into the PC.
package com.cobblemon.mod.common.net.messages.server.storage.pc;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;

import java.util.UUID;

public record MovePartyPokemonToPCPacket(UUID pokemonId, PartyPosition partyPosition, PCPosition pcPosition) implements NetworkPacket {
}
