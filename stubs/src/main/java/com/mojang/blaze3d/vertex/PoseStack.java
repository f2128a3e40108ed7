// Stand-in for Minecraft's PoseStack: a stack of translations applied to what GuiGraphics records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>(java.util.List.of(new double[3]));

    public void pushPose() { stack.push(stack.peek().clone()); }

    public void popPose() { stack.pop(); }

    public void translate(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x; top[1] += y; top[2] += z;
    }

    public double[] last() { return stack.peek(); }
}
