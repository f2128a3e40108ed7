// Stand-in for Minecraft's NarratableEntry (no narrator here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
