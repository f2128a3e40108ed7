// Stand-in for Cobblemon's client entry point: the client-side storage of party and PC.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.storage.ClientStorageManager;

public class CobblemonClient {
    public static ClientStorageManager storage = new ClientStorageManager();
}
