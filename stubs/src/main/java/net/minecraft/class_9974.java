// Stand-in for Minecraft's class_9974 (shape outline drawing): accepts the outline, draws nothing.
package net.minecraft;

public final class class_9974 {
    private class_9974() {}

    public static void method_62296(class_4587 pose, class_4588 lines, class_259 shape,
                                    double x, double y, double z, int argb, float width) {
    }
}
