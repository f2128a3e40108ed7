// Stand-in for LWJGL's MemoryUtil: only the ASCII encoder the gamepad mappings are handed over with,
// and its free.
package org.lwjgl.system;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class MemoryUtil {
    private MemoryUtil() {}

    /** ASCII bytes with a terminating NUL, or null when the text is not ASCII. */
    public static ByteBuffer memASCIISafe(CharSequence text) {
        if (text == null || !StandardCharsets.US_ASCII.newEncoder().canEncode(text)) return null;
        byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length + 1);
        buffer.put(bytes).put((byte) 0).flip();
        return buffer;
    }

    /** The buffers above are direct Java buffers, which the garbage collector frees, so this does nothing. */
    public static void memFree(ByteBuffer buffer) {}
}
