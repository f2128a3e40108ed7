// Stand-in for Cobblemon's PC screen configuration (a plain PC).
package com.cobblemon.mod.common.client.gui.pc;

public class PCGUIConfiguration {
}
