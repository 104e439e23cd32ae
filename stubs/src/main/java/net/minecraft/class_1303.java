// Stand-in for Minecraft's class_1303 (an experience orb).
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1937 level, double x, double y, double z) {
        super(level, "Experience Orb", 0.5f, 0.5f);
        method_5814(x, y, z);
    }
}
