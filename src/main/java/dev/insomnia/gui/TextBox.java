package dev.insomnia.gui;

import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * A tiny reusable single-line text field for the GUI overlays. Pure code styling — no
 * widget textures, no screen machinery: the GUI owns key input and feeds presses/typing
 * through here.
 */
public final class TextBox {
    public String value = "";
    public boolean focused;
    public final int max;
    public final String hint;
    /**
     * x, y and w are set by the owner before each render. contains uses the same bounds.
     */
    public int x, y, w, h = 16;

    public TextBox(String hint, int max) {
        this.hint = hint;
        this.max = max;
    }

    public void render(class_332 graphics, float alpha) {
        Draw.roundRect(graphics, x, y, w, h, 3, Theme.withAlpha(Theme.FIELD, alpha));
        Draw.roundOutline(graphics, x, y, w, h, 3, Theme.withAlpha(focused ? Theme.accent() : Theme.BORDER, alpha));
        boolean caret = focused && System.currentTimeMillis() / 500 % 2 == 0;
        // Tail-scroll so the caret end of long text stays visible.
        String shown = value;
        while (Txt.width(shown) > w - 12 && !shown.isEmpty()) shown = shown.substring(1);
        // The hint shows only when the value is empty and the box is unfocused. A focused empty
        // box shows just the caret.
        if (value.isEmpty() && !focused) {
            Txt.draw(graphics, hint, x + 5, y + (h - 8) / 2, Theme.withAlpha(Theme.DIM, alpha));
        } else {
            Txt.draw(graphics, shown + (caret ? "_" : ""), x + 5, y + (h - 8) / 2, Theme.withAlpha(Theme.TEXT, alpha));
        }
    }

    public boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Handles editing keys (backspace/ctrl-v); Enter/Esc/Tab are left for the GUI. */
    public boolean key(int key, boolean ctrl) {
        if (!focused) return false;
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            // Ctrl+Backspace clears the whole value.
            if (ctrl) value = "";
            else if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_V) {
            // Line breaks become spaces to keep one line. The combined text is cut to max rather
            // than rejected.
            String clip = class_310.method_1551().field_1774.method_1460().replaceAll("[\\r\\n]", " ");
            value = (value + clip).substring(0, Math.min(max, (value + clip).length()));
            return true;
        }
        // Other keys count as handled so they do not leak to the screen while focused.
        return key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_KP_ENTER
                && key != GLFW.GLFW_KEY_ESCAPE && key != GLFW.GLFW_KEY_TAB;
    }

    public boolean type(String s) {
        if (!focused) return false;
        // Typed input over max is dropped whole, unlike paste, which truncates.
        if (value.length() + s.length() <= max) value = value + s;
        return true;
    }
}
