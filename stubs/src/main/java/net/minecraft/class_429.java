// Stand-in for Minecraft's class_429 (the options screen): only a way back.
package net.minecraft;

public class class_429 extends PlainScreen {
    public class_429(class_437 parent, class_315 options) { super("Options", parent); }

    @Override
    protected void method_25426() { button("Done", this::method_25419); }
}
