// Stand-in for Minecraft's class_312 (the mouse): cursor position and the grab state.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    // Cursor position in window pixels (the host sets it from the cursor callback).
    public double x, y;
    public boolean locked;

    public class_312(class_310 client) { this.field_1779 = client; }

    // Cursor position in GUI (scaled) coordinates.
    public double method_68879(class_310.Window w) { return x * w.method_4486() / w.width; }

    public double method_68883(class_310.Window w) { return y * w.method_4502() / w.height; }

    /**
     * Only sets the flag; the game also captures the cursor.
     */
    public void method_1612() { locked = true; }
}
