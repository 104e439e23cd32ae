// Stand-in for Minecraft's class_500 (the multiplayer screen): only a way back.
package net.minecraft;

public class class_500 extends PlainScreen {
    /**
     * Lists no servers, unlike Minecraft's.
     */
    public class_500(class_437 parent) { super("Play Multiplayer", parent); }

    @Override
    protected void method_25426() { button("Back", this::method_25419); }
}
