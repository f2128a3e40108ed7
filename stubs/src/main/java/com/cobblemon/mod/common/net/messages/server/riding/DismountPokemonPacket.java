// Stand-in for Cobblemon's dismount packet.
package com.cobblemon.mod.common.net.messages.server.riding;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public record DismountPokemonPacket() implements NetworkPacket {
}
