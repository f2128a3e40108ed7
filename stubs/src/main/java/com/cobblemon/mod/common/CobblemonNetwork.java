// Stand-in for Cobblemon's network entry point. There is no game server: the stand-in server
// connection only records each packet sent to it, and the host prints it.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.ArrayList;
import java.util.List;

public class CobblemonNetwork {
    /** Every packet sent to the server, in order. */
    public static final List<NetworkPacket> sent = new ArrayList<>();

    public static void sendToServer(NetworkPacket packet) {
        sent.add(packet);
        standin.GameHost.say("packet: " + packet);
    }
}
