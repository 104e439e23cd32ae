// Stand-in for Minecraft's class_447 (the statistics screen): only a way back.
package net.minecraft;

public class class_447 extends PlainScreen {
    /**
     * Ignores the statistics; Minecraft's shows them in tabs.
     */
    public class_447(class_437 parent, class_746.Stats stats) { super("Statistics", parent); }

    @Override
    protected void method_25426() { button("Done", this::method_25419); }
}
