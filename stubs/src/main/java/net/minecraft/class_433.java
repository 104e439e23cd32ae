// Stand-in for Minecraft's class_433 (the pause screen; without the menu it only pauses).
package net.minecraft;

public class class_433 extends PlainScreen {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super("Game Menu", null);
        this.showMenu = showMenu;
    }

    public boolean method_53558() { return showMenu; }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        button("Back to Game", () -> field_22787.method_1507(null));
        button("Options...", () -> field_22787.method_1507(new class_429(this, field_22787.field_1690)));
    }
}
