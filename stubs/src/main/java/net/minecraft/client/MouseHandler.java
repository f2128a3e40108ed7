// Stand-in for Minecraft's MouseHandler: only the target of MouseHandlerMixin, which the loader applies.
package net.minecraft.client;

public class MouseHandler {
}
