// Stand-in for Minecraft's class_304 (a key mapping): held state and a count of presses not yet consumed.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    // Every mapping made, so a key event reaches each mapping bound to that key.
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    public final String name;
    public final class_3675.class_307 type;
    /**
     * Final here, so a mapping cannot be rebound the way real key mappings can through the
     * options, and matching always uses this code.
     */
    public final int code;
    public final class_11900 category;
    private boolean pressed;
    private int presses;

    public class_304(String name, class_3675.class_307 type, int code, class_11900 category) {
        this.name = name;
        this.type = type;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    // Host: a key or mouse button went down (true) or up (false).
    public static void onKey(class_3675.class_307 type, int code, boolean down) {
        for (class_304 k : ALL) {
            if (k.type != type || k.code != code) continue;
            k.pressed = down;
            if (down) k.presses++;
        }
    }

    // Consumes one press, if any is waiting.
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    // Whether this key event is for the key this mapping is bound to.
    public boolean method_1417(class_11908 key) { return type == class_3675.class_307.field_1668 && code == key.comp_4795(); }

    public boolean method_1434() { return pressed; }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
