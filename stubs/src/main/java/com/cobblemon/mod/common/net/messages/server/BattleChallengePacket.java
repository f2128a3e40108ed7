// Stand-in for Cobblemon's battle challenge packet.
package com.cobblemon.mod.common.net.messages.server;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.UUID;

public record BattleChallengePacket(int targetedEntityId, UUID selectedPokemonId, BattleFormat battleFormat) implements NetworkPacket {
}
