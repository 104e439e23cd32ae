// Stand-in for Minecraft's class_364 (something on a screen that takes input); it keeps a focus flag, every handler defaults to "not handled".
package net.minecraft;

public interface class_364 {
    void method_25365(boolean focused);

    boolean method_25370();

    default boolean method_25405(double x, double y) { return false; }

    default boolean method_25402(class_11909 click, boolean doubled) { return false; }

    default boolean method_25406(class_11909 click) { return false; }

    default boolean method_25403(class_11909 click, double dx, double dy) { return false; }

    default boolean method_25401(double x, double y, double scrollX, double scrollY) { return false; }

    default boolean method_25404(class_11908 key) { return false; }

    default boolean method_25400(class_11905 chr) { return false; }

    default void method_16014(double x, double y) {}
}
