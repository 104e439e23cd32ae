// Stand-in for Minecraft's class_437 (a screen): title, size, font, widgets and the default input/close behaviour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_437 implements class_364 {
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();
    private boolean focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    // Called by class_310.method_1507 on open and by the host on resize: widgets are rebuilt by init.
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {}

    // Called when another screen replaces this one.
    public void method_25432() {}

    // The live widget list (Fabric's Screens.getButtons hands it out).
    public List<class_339> buttons() { return widgets; }

    protected <T extends class_339> T addWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends class_364> method_25396() { return widgets; }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    public boolean method_25422() { return true; }

    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    // What the host calls each frame: background first, then the screen.
    public void renderWithBackground(class_332 g, int mouseX, int mouseY, float delta) {
        method_25420(g, mouseX, mouseY, delta);
        method_25394(g, mouseX, mouseY, delta);
    }

    /**
     * Draws nothing, where Minecraft's draws the menu background or the blurred world.
     */
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {}

    protected void method_57728(class_332 g, float delta) {}

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 w : List.copyOf(widgets)) w.method_25394(g, mouseX, mouseY, delta);
    }

    // Input goes to the children in order until one takes it (over a copy: a handler may change screens).
    private boolean children(Predicate<class_364> handler) {
        for (class_364 c : List.copyOf(method_25396())) if (handler.test(c)) return true;
        return false;
    }

    /**
     * A child that takes the click is not made focused or dragging, as it is in Minecraft's
     * screens.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) { return children(c -> c.method_25402(click, doubled)); }

    @Override
    public boolean method_25406(class_11909 click) { return children(c -> c.method_25406(click)); }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) { return children(c -> c.method_25403(click, dx, dy)); }

    @Override
    public boolean method_25401(double x, double y, double sx, double sy) { return children(c -> c.method_25401(x, y, sx, sy)); }

    /**
     * Typed characters, like keys, go to each child in turn; Minecraft's screens give them to the
     * focused element only.
     */
    @Override
    public boolean method_25400(class_11905 chr) { return children(c -> c.method_25400(chr)); }

    // Esc closes the screen when it allows that.
    @Override
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // Every child is offered the key in order, while Minecraft sends it only to the focused
        // element.
        return children(c -> c.method_25404(key));
    }
}
