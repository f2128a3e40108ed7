// Stand-in for the optional Controlify mod: only its virtual mouse handler.
package dev.isxander.controlify;

import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;

public class Controlify {
    private static final Controlify INSTANCE = new Controlify();
    private final VirtualMouseHandler virtualMouseHandler = new VirtualMouseHandler();

    public static Controlify instance() { return INSTANCE; }

    public VirtualMouseHandler virtualMouseHandler() { return virtualMouseHandler; }
}
