// Stand-in for Minecraft's class_442 (the title screen).
package net.minecraft;

public class class_442 extends PlainScreen {
    public class_442() { super("Minecraft", null); }

    @Override
    protected void method_25426() {
        // Unlike Minecraft's title screen, no Realms button is offered.
        button("Singleplayer", () -> field_22787.method_1507(new class_526(this)));
        button("Multiplayer", () -> field_22787.method_1507(new class_500(this)));
        button("Options...", () -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
        button("Quit Game", field_22787::method_1592);
    }

    @Override
    public boolean method_25422() { return false; }
}
