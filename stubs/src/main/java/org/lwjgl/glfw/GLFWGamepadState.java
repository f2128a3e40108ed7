// Stand-in for LWJGL's GLFWGamepadState: the 15 gamepad buttons and 6 axes GLFW fills in.
package org.lwjgl.glfw;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class GLFWGamepadState {
    final byte[] buttonValues = new byte[15];
    final float[] axisValues = new float[6];

    public static GLFWGamepadState create() {
        return new GLFWGamepadState();
    }

    public ByteBuffer buttons() {
        return ByteBuffer.wrap(buttonValues);
    }

    public FloatBuffer axes() {
        return FloatBuffer.wrap(axisValues);
    }

    public float axes(int index) {
        return axisValues[index];
    }
}
