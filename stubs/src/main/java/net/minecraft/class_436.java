// Stand-in for Minecraft's class_436 (the open-to-LAN screen): only a way back.
package net.minecraft;

public class class_436 extends PlainScreen {
    public class_436(class_437 parent) { super("Open to LAN", parent); }

    @Override
    protected void method_25426() { button("Cancel", this::method_25419); }
}
