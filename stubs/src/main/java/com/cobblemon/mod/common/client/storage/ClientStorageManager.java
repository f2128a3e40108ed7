// Stand-in for Cobblemon's client storage: the party, the selected party slot and the PC.
package com.cobblemon.mod.common.client.storage;

public class ClientStorageManager {
    public int selectedSlot = 0;
    public ClientParty party = new ClientParty();
    public ClientPC pc = new ClientPC();
}
