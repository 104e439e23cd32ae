package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Hotkey binding, stored as a GLFW key code (-1 = none, -100 - button = mouse button). */
public class KeySetting extends Setting<Integer> {
    /**
     * This edge state is shared, so if pressed() is called twice in one tick, only the first call
     * can return true.
     */
    private boolean wasDown;

    public KeySetting(String name, String description, int def) {
        super(name, description, def);
    }

    /** True while the bound input is held. */
    public boolean isDown() {
        int k = value;
        if (k == -1) return false;
        class_310 mc = class_310.method_1551();
        long win = mc.method_22683().method_4490();
        // Values at or below -100 are mouse buttons: -100 is button 0 and -101 is button 1.
        if (k <= MOUSE_OFFSET) {
            int button = MOUSE_OFFSET - k;
            return GLFW.glfwGetMouseButton(win, button) == GLFW.GLFW_PRESS;
        }
        return GLFW.glfwGetKey(win, k) == GLFW.GLFW_PRESS;
    }

    /** True only on the frame the bind was first pressed. */
    public boolean pressed() {
        boolean d = isDown();
        boolean edge = d && !wasDown;
        wasDown = d;
        return edge;
    }

    public String display() {
        return name(value);
    }

    public static String name(int k) {
        if (k == -1) return "None";
        // Shown one-based, so -100 displays as "Mouse 1".
        if (k <= MOUSE_OFFSET) return "Mouse " + (MOUSE_OFFSET - k + 1);
        String n = GLFW.glfwGetKeyName(k, 0);
        // Keys with no GLFW name, or a blank one, fall back to the class_3675 lookup.
        if (n == null || n.isBlank()) return class_3675.class_307.field_1668.method_1447(k).method_27445().getString();
        return n.toUpperCase();
    }

    /** Mouse binds are stored as -100 - button. */
    public static final int MOUSE_OFFSET = -100;

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }

    @Override
    public void load(JsonElement e) {
        // Non-primitive input leaves the bind unchanged, and no range check is applied.
        if (e.isJsonPrimitive()) value = e.getAsInt();
    }
}
