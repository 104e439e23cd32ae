// Stand-in for Minecraft's class_4587 (the pose stack): a real stack of JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    // One pose on the stack; the mod reads its matrix.
    public static class Entry {
        /**
         * The only matrix kept; Minecraft's entry also has a normal matrix that scaling and
         * rotation update.
         */
        private final Matrix4f pose;

        Entry(Matrix4f pose) { this.pose = pose; }

        public Matrix4f method_23761() { return pose; }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Entry(new Matrix4f()));
    }

    public void method_22903() {
        stack.push(new Entry(new Matrix4f(stack.peek().pose)));
    }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    public Entry method_23760() { return stack.peek(); }

    public void method_46416(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    public void method_22907(Quaternionf q) { stack.peek().pose.rotate(q); }
}
