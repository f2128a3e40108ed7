// Stand-in for Cobblemon's NetworkPacket: a packet goes to the server through CobblemonNetwork.
package com.cobblemon.mod.common.api.net;

import com.cobblemon.mod.common.CobblemonNetwork;

public interface NetworkPacket {
    default void sendToServer() {
        CobblemonNetwork.sendToServer(this);
    }
}
