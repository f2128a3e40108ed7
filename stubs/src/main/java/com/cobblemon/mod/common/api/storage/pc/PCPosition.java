// Stand-in for Cobblemon's PC position (box, slot).
package com.cobblemon.mod.common.api.storage.pc;

public record PCPosition(int box, int slot) {
}
