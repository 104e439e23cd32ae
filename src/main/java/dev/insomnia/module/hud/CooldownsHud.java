/*
 * Draws a row of 20-by-22 tiles, one for each item in ITEMS whose cooldown value from the player's
 * method_7357 tracker is above zero. Each tile holds the item icon and a bar whose length and hue
 * follow that value. shouldRender shows the module only while method_7904 is true for some listed
 * item. render recomputes width and height on every frame from the tiles it actually drew.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

/** Item cooldowns with shrinking bars. */
public class CooldownsHud extends HudModule {
    private static final class_1792[] ITEMS = {class_1802.field_8634, class_1802.field_49098,
            class_1802.field_8233, class_1802.field_8255, class_1802.field_39057, class_1802.field_8547,
            class_1802.field_49814, class_1802.field_8639, class_1802.field_8288};

    public CooldownsHud() {
        super("Cooldowns", "Shows item cooldowns (pearls, wind charges, shields...) with shrinking bars.", Icons.TIMER, true, 0.5f, 0.78f);
        background.set(false);
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        int x = 0;
        height = 22;
        if (mc.field_1724 == null) { width = 20; return; }
        for (class_1792 it : ITEMS) {
            class_1799 st = new class_1799(it);
            // In the editor the field_8634 entry is pinned at 0.6 so the layout has a sample tile;
            // otherwise the tracker's value at partial tick pt is read.
            float cd = editor && it == class_1802.field_8634 ? 0.6f : mc.field_1724.method_7357().method_7905(st, pt);
            if (cd <= 0) continue;
            Draw.roundRect(g, x, 0, 20, 22, 3, 0x90000000);
            g.method_51427(st, x + 2, 1);
            g.method_25294(x + 2, 19, x + 18, 21, 0xFF000000);
            // Fill length is Math.round(16 * cd), and the hue runs from 0 at cd 1 to 120 at cd 0;
            // for cd 0.6 that gives a 10 px bar at hue 48.
            g.method_25294(x + 2, 19, x + 2 + Math.round(16 * cd), 20,
                    Theme.hsv((1f - cd) * 120f, 0.75f, 1f, 255));
            x += 22;
        }
        // Each tile advances x by 22, so subtracting 2 drops the trailing gap; with no tiles drawn
        // the width stays at the 20 px minimum.
        width = Math.max(20, x - 2);
    }

    @Override
    public boolean shouldRender() {
        if (mc.field_1724 == null) return false;
        for (class_1792 it : ITEMS) if (mc.field_1724.method_7357().method_7904(new class_1799(it))) return true;
        return false;
    }
}
