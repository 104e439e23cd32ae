// Stand-in for Minecraft's class_490 (the inventory screen) and its entity preview, which draws nothing.
package net.minecraft;

public class class_490 extends class_465 {
    /**
     * Takes no player, unlike Minecraft's, which is built for one.
     */
    public class_490() { super(class_2561.method_43470("Inventory")); }

    public static void method_2486(class_332 g, int x1, int y1, int x2, int y2, int size, float scale,
                                   float mouseX, float mouseY, class_1657 entity) {}
}
