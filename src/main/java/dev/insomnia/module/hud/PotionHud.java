/*
 * Lists the player's active status effects as 22px rows, each with an optional colored bar and
 * icon, a name with its level, and the remaining time, sorted by duration or by name. Outside the
 * editor it copies the live effects; in the editor it shows three fixed effects instead. The
 * constructor publishes the instance, and the static hideVanilla reads it.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.module.util.HudStyle;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_329;
import net.minecraft.class_332;

public class PotionHud extends HudModule {

    private final ModeSetting sort = add(new ModeSetting("Sort", "Order of effects.", "Duration", "Duration", "Name"));
    private final BoolSetting icons = add(new BoolSetting("Icons", "Show effect icons.", true));
    private final BoolSetting colorBar = add(new BoolSetting("Color Bar", "Colored strip in the effect's color.", true));
    private final BoolSetting blink = add(new BoolSetting("Blink When Ending", "Blink during the last 10 seconds.", true));
    private final BoolSetting hideVanilla = add(new BoolSetting("Hide Vanilla Icons", "Hide the vanilla effect icons in the top-right.", true));

    /** When enabled, vanilla top-right potion icons are suppressed so only this HUD shows. */
    public static boolean hideVanilla() {
        return INSTANCE != null && INSTANCE.enabled() && INSTANCE.hideVanilla.on();
    }
    /**
     * Set by the most recently built instance; while it is null, hideVanilla returns false.
     */
    public static PotionHud INSTANCE;

    public PotionHud() {
        super("Potion Effects", "Active effects with icons, levels and timers.", Icons.SCIENCE, true, 0.995f, 0.25f);
        INSTANCE = this;
    }

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        List<class_1293> list = new ArrayList<>();
        if (mc.field_1724 != null && !editor) list.addAll(mc.field_1724.method_6026());
        // In editor mode the list is always empty at this point, so the three fixed effects are
        // always shown there.
        if (list.isEmpty() && editor) {
            list.add(new class_1293(class_1294.field_5904, 1900, 1));
            list.add(new class_1293(class_1294.field_5910, 140, 1));
            list.add(new class_1293(class_1294.field_5918, 6000, 0));
        }
        // Duration puts the longest remaining first; Name sorts by the effect name without its
        // level.
        if (sort.is("Duration")) list.sort(Comparator.comparingInt(class_1293::method_5584).reversed());
        else list.sort(Comparator.comparing(e -> e.method_5579().comp_349().method_5560().getString()));

        int w = 60;
        // Width fits the longest name plus 26px with icons or 8px without, and 6px padding, with a
        // 60px minimum.
        for (class_1293 e : list) w = Math.max(w, HudStyle.width(name(e)) + (icons.on() ? 26 : 8) + 6);
        this.width = w;
        this.height = Math.max(20, list.size() * 22);

        for (int i = 0; i < list.size(); i++) {
            class_1293 e = list.get(i);
            int y = i * 22;
            if (background.on()) {
                g.method_51448().pushMatrix();
                g.method_51448().translate(0, y);
                HudStyle.panel(g, w, 20, bgColor.color(), 1f);
                g.method_51448().popMatrix();
            }
            int c = e.method_5579().comp_349().method_5556() | 0xFF000000;
            if (colorBar.on()) Draw.roundRect(g, 0, y + 3, 2, 14, 1, c);

            // 200 ticks is the last 10 seconds; effects for which method_48559 is true never count
            // as ending.
            boolean ending = !e.method_48559() && e.method_5584() < 200;
            // The blink swings alpha between 0.45 and 1 using |sin(ms/180)|, which repeats about
            // every 565ms.
            float a = blink.on() && ending ? 0.45f + 0.55f * (float) Math.abs(Math.sin(System.currentTimeMillis() / 180.0)) : 1f;

            int x = 5;
            if (icons.on()) {
                g.method_52707(class_10799.field_56883, class_329.method_71644(e.method_5579()), x, y + 2, 16, 16, Theme.withAlpha(0xFFFFFFFF, a));
                x += 20;
            }
            text(g, name(e), x, y + 2, Theme.withAlpha(textColor.color(), a));
            text(g, time(e), x, y + 11, Theme.withAlpha(ending ? 0xFFFF6B6B : Theme.MUTED, a));
        }
    }

    private static String name(class_1293 e) {
        String n = e.method_5579().comp_349().method_5560().getString();
        int amp = e.method_5578();
        // The level is the amplifier plus one and is shown only above level I; amplifier 1 prints
        // II.
        return amp > 0 ? n + " " + roman(amp + 1) : n;
    }

    private static String time(class_1293 e) {
        if (e.method_48559()) return "**:**";
        // Divides by 20 ticks per second; 1900 ticks is 95s, which prints 1:35.
        int s = e.method_5584() / 20;
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }

    private static String roman(int n) {
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // The table covers levels 1 to 10; higher levels print as digits, such as 11.
        return n < r.length ? r[n] : String.valueOf(n);
    }
}
