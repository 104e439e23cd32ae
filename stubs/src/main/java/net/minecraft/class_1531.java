// Stand-in for Minecraft's class_1531 (an armour stand).
package net.minecraft;

public class class_1531 extends class_1309 {
    public class_1531(class_1937 level) {
        super(level, "Armor Stand", 0.5f, 1.975f);
    }
}
