/*
 * Draws a row or column of item stacks: four equipment slots, then optionally the two hand stacks.
 * Sample stacks are used instead when there is no player or the HUD editor is open. Each cell can
 * show a slot background, the item, a stack count or inventory total, a durability bar and a text
 * readout. Every frame it recomputes the panel width and height from the number of cells.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;
import dev.insomnia.ui.Txt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;

public class ArmorHud extends HudModule {
    private final ModeSetting orientation = add(new ModeSetting("Orientation", "Row or column.",
            "Horizontal", "Horizontal", "Vertical"));
    private final ModeSetting order = add(new ModeSetting("Order", "Which armor piece comes first.",
            "Helmet First", "Helmet First", "Boots First"));
    /**
     * The mode strings are tested with contains("Percent"), contains("Number") and
     * startsWith("Bar") in render. Renamed or added modes must keep these substrings, or the
     * matching parts stop drawing.
     */
    private final ModeSetting durability = add(new ModeSetting("Durability", "How to show durability.",
            "Bar + Percent", "None", "Bar", "Percent", "Number", "Bar + Percent", "Bar + Number"));
    private final BoolSetting colorByDamage = add(new BoolSetting("Color By Damage", "Durability text fades green to red.", true));
    private final BoolSetting mainHand = add(new BoolSetting("Main Hand", "Show your held item.", true));
    private final BoolSetting offHand = add(new BoolSetting("Off Hand", "Show your off-hand item.", true));
    private final BoolSetting counts = add(new BoolSetting("Item Counts", "Show how many of the held item you have in total (totems, pearls...).", true));
    private final BoolSetting hideEmpty = add(new BoolSetting("Hide Empty Slots", "Skip slots with nothing in them.", true));
    private final BoolSetting slotBg = add(new BoolSetting("Slot Background", "Dark square behind every item.", true));
    private final BoolSetting warn = add(new BoolSetting("Low Durability Warning", "Flash items that are about to break.", true));
    /**
     * The threshold is compared against frac * 100, so it works in the same percent units as the
     * readout. It is only shown in the settings while the warning is on.
     */
    private final NumberSetting warnAt = (NumberSetting) add(new NumberSetting("Warning Threshold", "Warn below this durability.", 15, 1, 50, 1, "%"))
            .visibleWhen(warn::on);
    private final NumberSetting spacing = add(new NumberSetting("Spacing", "Gap between items.", 2, 0, 10, 1, "px"));

    public ArmorHud() {
        super("Armor HUD", "Armor and held items with durability, low-durability warnings and counts.",
                Icons.SHIELD, true, 0.62f, 0.985f);
        // This runs after the super call, which is what turns the shared panel background off by
        // default for this HUD.
        background.set(false);
    }

    @Override
    public void render(class_332 g, float delta, boolean editor) {
        List<class_1799> items = new ArrayList<>();
        // The preview list shown here does not follow the Order, Main Hand or Off Hand settings.
        // It is still filtered by Hide Empty Slots below.
        if (mc.field_1724 == null || editor) {
            items.add(new class_1799(class_1802.field_22027));
            items.add(new class_1799(class_1802.field_22028));
            items.add(new class_1799(class_1802.field_8348));
            class_1799 b = new class_1799(class_1802.field_22030);
            // This passes nine tenths of the stack's own method_7936() value to method_7974, using
            // integer arithmetic (for example 250 gives 225).
            b.method_7974(b.method_7936() * 9 / 10);
            items.add(b);
            items.add(new class_1799(class_1802.field_22022));
            items.add(new class_1799(class_1802.field_8288));
        } else {
            class_1304[] slots = order.is("Helmet First")
                    ? new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}
                    : new class_1304[]{class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};
            for (class_1304 s : slots) items.add(mc.field_1724.method_6118(s));
            if (mainHand.on()) items.add(mc.field_1724.method_6047());
            if (offHand.on()) items.add(mc.field_1724.method_6079());
        }
        // Stacks that are empty are dropped here, before layout, so the remaining cells close up
        // with no gaps.
        if (hideEmpty.on()) items.removeIf(class_1799::method_7960);

        boolean vertical = orientation.is("Vertical");
        boolean showText = durability.get().contains("Percent") || durability.get().contains("Number");
        // Only vertical layouts widen the cell, to 52 px, to make room for text on the right.
        // Horizontal layouts instead grow the cell to 27 px tall so the text fits under the 18 px
        // slot.
        int cellW = vertical ? (showText ? 52 : 18) : 18;
        int cellH = vertical ? 18 : (showText ? 27 : 18);
        int gap = spacing.i();
        // n is at least 1, so an empty list still produces a one-cell panel. Example: six
        // horizontal cells with 18 px width and gap 2 give a width of 6·20 − 2 + 4 = 122.
        int n = Math.max(1, items.size());
        width = vertical ? cellW + 4 : n * (cellW + gap) - gap + 4;
        height = vertical ? n * (cellH + gap) - gap + 4 : cellH + 4;
        panel(g, width, height);

        // This flips every 300 ms, so a low-durability slot alternates between red and dark
        // backgrounds on a 600 ms cycle.
        boolean blink = (System.currentTimeMillis() / 300) % 2 == 0;
        for (int i = 0; i < items.size(); i++) {
            class_1799 s = items.get(i);
            int x = 2 + (vertical ? 0 : i * (cellW + gap));
            int y = 2 + (vertical ? i * (cellH + gap) : 0);
            // frac is 1 for stacks where method_7963() is false. Those stacks never trigger the
            // warning or the durability drawing below.
            float frac = s.method_7963() ? (1f - (float) s.method_7919() / s.method_7936()) : 1f;
            boolean low = warn.on() && s.method_7963() && frac * 100f <= warnAt.d();
            if (slotBg.on()) Draw.roundRect(g, x, y, 18, 18, 3, low && blink ? 0x90E5383B : 0x60000000);
            if (s.method_7960()) continue;
            g.method_51427(s, x + 1, y + 1);
            // Inventory totals are skipped in the editor and for the sample stacks. When this
            // branch is taken but the total is 1, nothing is drawn, and the else branch is not
            // reached.
            if (counts.on() && s.method_7946() && mc.field_1724 != null && !editor) {
                int total = mc.field_1724.method_31548().method_18861(s.method_7909());
                if (total > 1) {
                    g.method_71048();
                    String ts = String.valueOf(total);
                    Txt.drawShadow(g, ts, x + 18 - HudStyle.width(ts), y + 10, 0xFFFFFFFF);
                }
            }
            else if (s.method_7947() > 1) g.method_51431(mc.field_1772, s, x + 1, y + 1);
            if (s.method_7963() && !durability.is("None")) {
                // The hue runs from 120 at full durability down to 0 when broken. For example,
                // frac 0.5 gives hue 60.
                int col = colorByDamage.on() ? Theme.hsv(frac * 120f, 0.75f, 1f, 255) : textColor.color();
                if (durability.get().startsWith("Bar")) {
                    g.method_71048();
                    g.method_25294(x + 2, y + 16, x + 2 + 14, y + 18, 0xFF000000);
                    // A black 14 px track is filled to round(14 · frac) px. For example, frac 0.5
                    // fills 7 px.
                    g.method_25294(x + 2, y + 16, x + 2 + Math.round(14 * frac), y + 17, col);
                }
                String text = durability.get().contains("Percent") ? Math.round(frac * 100) + "%"
                        : durability.get().contains("Number") ? String.valueOf(s.method_7936() - s.method_7919()) : null;
                if (text != null) {
                    if (vertical) text(g, text, x + 21, y + 5, col);
                    else text(g, text, x + 9 - HudStyle.width(text) / 2, y + 19, col);
                }
            }
        }
    }
}
