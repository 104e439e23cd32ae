// Stand-in for Minecraft's class_1542 (a dropped item): holds its stack.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(level, stack.method_7964().getString(), 0.25f, 0.25f);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }
}
