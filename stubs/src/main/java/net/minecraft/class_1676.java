// Stand-in for Minecraft's class_1676 (a projectile): knows who shot it.
package net.minecraft;

public class class_1676 extends class_1297 {
    private final class_1297 owner;

    public class_1676(class_1937 level, String name, class_1297 owner) {
        super(level, name, 0.25f, 0.25f);
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
