// Stand-in for Minecraft's class_457 (the advancements screen): only a way back.
package net.minecraft;

public class class_457 extends PlainScreen {
    // The first argument is the client's advancement manager (untyped in the network handler stand-in).
    public class_457(Object advancements, class_437 parent) { super("Advancements", parent); }

    @Override
    protected void method_25426() { button("Done", this::method_25419); }
}
