/*
 * Draws a 9-column grid of inventory slots chosen by the Rows setting, optionally rotated in
 * quarter turns about the panel centre. slotRange returns a half-open index range that both render
 * and shouldRender walk. Indices of 36 and up wrap back to 0..8 before stack reads them. stack
 * falls back to a fixed pattern of sample items when there is no player.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/** A small version of the inventory you can rotate and restyle. */
public class InventoryHud extends HudModule {
    private final ModeSetting rotation = add(new ModeSetting("Rotation", "Rotate the whole grid.", "0", "0", "90", "180", "270"));
    private final ModeSetting rows = add(new ModeSetting("Rows", "Which rows to show.", "Inventory", "Inventory", "Inventory + Hotbar", "Hotbar"));
    private final BoolSetting slots = add(new BoolSetting("Slot Backgrounds", "Draw a square behind every slot.", true));
    /**
     * Assigned in the constructor, so these two settings are added after showCounts even though
     * they are declared before it.
     */
    private final BoolSetting hideWhenEmpty;
    private final BoolSetting showCounts = add(new BoolSetting("Stack Counts", "Show item counts and durability bars.", true));
    private final NumberSetting gap;

    public InventoryHud() {
        super("Inventory HUD", "A smaller version of your inventory on screen. Rotate, resize and restyle it.", Icons.INVENTORY, false, 0.995f, 0.60f);
        hideWhenEmpty = add(new BoolSetting("Hide When Empty", "Hide when your inventory has nothing in it.", false));
        gap = add(new NumberSetting("Slot Gap", "Space between slots.", 1, 0, 6, 1, "px"));
    }

    /**
     * Half-open ranges: 0..9 for the hotbar alone, 9..36 for the main grid, and 9..45 for the main
     * grid followed by the hotbar taken from 36..44.
     */
    private int[] slotRange() {
        return switch (rows.get()) {
            case "Hotbar" -> new int[]{0, 9};
            case "Inventory + Hotbar" -> new int[]{9, 45};
            default -> new int[]{9, 36};
        };
    }

    @Override
    public boolean shouldRender() {
        if (!hideWhenEmpty.on() || mc.field_1724 == null) return true;
        int[] r = slotRange();
        for (int i = r[0]; i < r[1]; i++)
            if (!stack(i % 36 == i ? i : i - 36).method_7960()) return true;
        return false;
    }

    private class_1799 stack(int i) {
        if (mc.field_1724 == null) {
            // Sample contents: every 7th index holds 16 of one item, other multiples of 5 hold 8
            // of another, and the rest are empty.
            return i % 7 == 0 ? new class_1799(class_1802.field_8634, 16)
                    : i % 5 == 0 ? new class_1799(class_1802.field_8463, 8)
                    : class_1799.field_8037;
        }
        return mc.field_1724.method_31548().method_5438(i);
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        int[] r = slotRange();
        int count = r[1] - r[0];
        int cols = 9;
        // Every range length is divisible by 9, giving 1, 3 or 4 rows.
        int rowsN = count / cols;
        int cell = 18 + gap.i();
        // Grid size counts the gap between cells but not after the last one, plus 3 px of padding
        // on each side; with gap 1 and 3 rows that is 9*19-1+6 = 176 by 3*19-1+6 = 62.
        int gw = cols * cell - gap.i() + 6;
        int gh = rowsN * cell - gap.i() + 6;
        int rot = Integer.parseInt(rotation.get());
        // Quarter turns swap the panel's width and height so the rotated grid still fits.
        boolean swap = rot == 90 || rot == 270;
        width = swap ? gh : gw;
        height = swap ? gw : gh;
        panel(g, width, height);
        // Moves the origin to the panel centre, rotates, then shifts back by half the unrotated
        // grid so the grid stays centred at any angle; this push must be matched by the pop after
        // the loop.
        g.method_51448().pushMatrix();
        g.method_51448().translate(width / 2f, height / 2f);
        g.method_51448().rotate((float) Math.toRadians(rot));
        g.method_51448().translate(-gw / 2f, -gh / 2f);
        for (int k = 0; k < count; k++) {
            int idx = r[0] + k;
            int inv = idx >= 36 ? idx - 36 : idx; // hotbar 36..44 -> 0..8
            // Position comes from k, the offset within the range, not from the slot index, so the
            // hotbar row lands below the main rows.
            int x = 3 + (k % cols) * cell, y = 3 + (k / cols) * cell;
            if (slots.on()) Draw.roundRect(g, x, y, 18, 18, 2, 0x50000000);
            class_1799 st = stack(inv);
            if (!st.method_7960()) {
                g.method_51427(st, x + 1, y + 1);
                if (showCounts.on()) {
                    // Drawn only when Stack Counts is on.
                    g.method_51431(mc.field_1772, st, x + 1, y + 1);
                }
            }
        }
        g.method_51448().popMatrix();
    }
}
