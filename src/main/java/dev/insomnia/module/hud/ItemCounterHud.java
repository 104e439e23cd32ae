/*
 * Keeps one toggle setting per tracked item, in constructor order. On each frame it counts the
 * enabled items in the player's inventory with method_18861, skipping zero counts when Hide Zero
 * is on. The visible items and their counts go into two parallel lists, which size the panel as a
 * row or a column and draw each icon with its number beside it. In the editor, or without a
 * player, every enabled item shows the sample count 12.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/** Counts configurable PvP items. */
public class ItemCounterHud extends HudModule {
    /**
     * Pairs a toggle with the item it counts; the order of the list sets the drawing order.
     */
    private record Entry(BoolSetting on, class_1792 item) {}
    private final List<Entry> entries = new ArrayList<>();
    private final ModeSetting layout = add(new ModeSetting("Layout", "Row or column.", "Vertical", "Vertical", "Horizontal"));
    private final BoolSetting hideZero = add(new BoolSetting("Hide Zero", "Hide items you have none of.", true));

    public ItemCounterHud() {
        super("Item Counter", "Counts totems, crystals, pearls, gapples, XP bottles, obsidian, anchors and arrows.", Icons.INVENTORY, true, 0.995f, 0.45f);
        add("Totems", class_1802.field_8288, true);
        add("End Crystals", class_1802.field_8301, true);
        add("Ender Pearls", class_1802.field_8634, true);
        add("Golden Apples", class_1802.field_8463, true);
        add("Enchanted Apples", class_1802.field_8367, true);
        add("XP Bottles", class_1802.field_8287, true);
        add("Obsidian", class_1802.field_8281, true);
        add("Respawn Anchors", class_1802.field_23141, false);
        add("Glowstone", class_1802.field_8801, false);
        add("Arrows", class_1802.field_8107, false);
        add("Wind Charges", class_1802.field_49098, false);
        add("Cobwebs", class_1802.field_8786, false);
    }

    /**
     * Overload that registers a BoolSetting whose description is built from the name, for example
     * "Count totems.", and records it together with its item.
     */
    private void add(String name, class_1792 item, boolean def) {
        entries.add(new Entry(add(new BoolSetting(name, "Count " + name.toLowerCase() + ".", def)), item));
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        List<class_1799> show = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.on().on()) continue;
            int c = mc.field_1724 != null && !editor ? mc.field_1724.method_31548().method_18861(e.item()) : 12;
            // Zero counts are kept in the editor so that every enabled item appears.
            if (c == 0 && hideZero.on() && !editor) continue;
            show.add(new class_1799(e.item()));
            counts.add(c);
        }
        boolean horizontal = layout.is("Horizontal");
        // Horizontal cells are 34 px wide to leave room for the number beside each icon, and
        // vertical cells are 18 px tall; either way there is a 20 px minimum, so 3 items in a row
        // give 106 px.
        int cell = horizontal ? 34 : 18;
        width = horizontal ? Math.max(20, show.size() * cell + 4) : 48;
        height = horizontal ? 22 : Math.max(20, show.size() * cell + 4);
        panel(g, width, height);
        for (int i = 0; i < show.size(); i++) {
            int x = horizontal ? 3 + i * cell : 3, y = horizontal ? 3 : 3 + i * cell;
            g.method_51427(show.get(i), x, y);
            // A zero count can appear only when Hide Zero is off, and it uses a fixed colour
            // instead of the text colour setting.
            text(g, String.valueOf(counts.get(i)), x + 19, y + 5, counts.get(i) == 0 ? 0xFFF87171 : textColor.color());
        }
    }
}
