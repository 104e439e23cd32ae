// Stand-in for Minecraft's class_526 (the world list): create a new world or go back.
package net.minecraft;

public class class_526 extends PlainScreen {
    /**
     * Lists no saved worlds, unlike Minecraft's.
     */
    public class_526(class_437 parent) { super("Select World", parent); }

    @Override
    protected void method_25426() {
        button("Create New World", () -> class_525.method_31130(field_22787, () -> field_22787.method_1507(this)));
        button("Back", this::method_25419);
    }
}
