// Stand-in for Minecraft's class_1642 (a zombie).
package net.minecraft;

public class class_1642 extends class_1309 implements class_1569 {
    public class_1642(class_1937 level) {
        super(level, "Zombie", 0.6f, 1.95f);
    }
}
