// Stand-in for Controlify's virtual mouse: whether the gamepad drives the cursor.
package dev.isxander.controlify.virtualmouse;

public class VirtualMouseHandler {
    public boolean enabled;

    public boolean isVirtualMouseEnabled() { return enabled; }
}
