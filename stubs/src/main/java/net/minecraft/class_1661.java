// Stand-in for Minecraft's class_1661 (a player inventory): 36 main slots, 4 armour (feet..head), offhand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] slots = new class_1799[41];
    public int selected; // hotbar slot 0..8

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() { return slots.length; }
    public class_1799 method_5438(int i) { return slots[i]; }
    public void set(int i, class_1799 stack) { slots[i] = stack; }

    public int method_18861(class_1792 item) {
        int n = 0;
        for (class_1799 s : slots) if (s.method_7909() == item) n += s.method_7947();
        return n;
    }

    public int slotOf(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> selected;
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
            case field_6171 -> 40;
        };
    }
}
