// Stand-in for Cobblemon's PC storage widget: the box shown, and the pasture list of a pasture PC.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.gui.pasture.PastureWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;

public class StorageWidget {
    private final ClientPC pc;
    private final PastureWidget pastureWidget;
    private int box;

    public StorageWidget(ClientPC pc, PastureWidget pastureWidget) {
        this.pc = pc;
        this.pastureWidget = pastureWidget;
    }

    public int getBox() { return box; }

    /** Past either end the box wraps around. */
    public void setBox(int box) {
        this.box = Math.floorMod(box, pc.getBoxCount());
    }
}
