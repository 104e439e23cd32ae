// Stand-in for Minecraft's class_419 (the disconnected screen): the reason and a way back.
package net.minecraft;

public class class_419 extends PlainScreen {
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title.getString(), parent);
        this.reason = reason;
    }

    @Override
    protected void method_25426() { button("Back", this::method_25419); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        // Draws the reason as one unwrapped line; Minecraft's screen wraps it.
        g.method_51439(field_22793, reason, (field_22789 - field_22793.method_27525(reason)) / 2, field_22790 / 4 - 20, 0xFFAAAAAA, false);
    }
}
