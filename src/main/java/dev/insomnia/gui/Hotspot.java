/*
 * Holds a fixed screen rectangle and a focus flag so a custom-drawn button answers the class_364
 * calls: method_25365 and method_25370 store and report focus, and method_25405 tests a pointer
 * position against the rectangle.
 */
package dev.insomnia.gui;

import net.minecraft.class_364;

/**
 * A clickable rectangle registered while a frame is drawn. Screens list these as their children,
 * so the game sees each button of the custom-drawn menu as a widget.
 */
public final class Hotspot implements class_364 {
    private final int x, y, w, h;
    private boolean focused;

    public Hotspot(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    /**
     * With x 10 and w 20, mx 10 is inside and mx 30 is not.
     */
    @Override
    public boolean method_25405(double mx, double my) {
        // Half-open like BaseScreen.in: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
