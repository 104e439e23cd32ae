/*
 * Text readout that turns the world time from method_8532 into a day number and a clock time, with
 * a fixed sample when no world is loaded.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

public class DayHud extends TextHud {
    public DayHud() {
        super("World Time", "In-game day and time.", Icons.LIGHT, false, 0.005f, 0.66f);
    }

    @Override protected String label() { return "Day"; }
    @Override protected String value(boolean editor) {
        if (mc.field_1687 == null) return "1  6:00";
        long t = mc.field_1687.method_8532();
        long day = t / 24000 + 1;
        // Tick 0 maps to 6:00, so t = 30000 gives day 2 and tod 12000, which prints as 12:00.
        long tod = (t % 24000 + 6000) % 24000; // day starts at 6:00
        long h = tod / 1000;
        // Each hour spans 1000 ticks, so a remainder of 500 ticks becomes 30 minutes.
        long m = (tod % 1000) * 60 / 1000;
        return day + "  " + h + ":" + String.format("%02d", m);
    }
}
