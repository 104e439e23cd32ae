/*
 * Shows the real-world local time as the value of a text HUD labelled "Time", in 12-hour or
 * 24-hour form.
 */
package dev.insomnia.module.hud;

import dev.insomnia.setting.ModeSetting;
import dev.insomnia.ui.Icons;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class ClockHud extends TextHud {
    private final ModeSetting format = add(new ModeSetting("Format", "12 or 24 hour clock.", "12h", "12h", "24h"));

    public ClockHud() {
        super("Clock", "Real-world time.", Icons.SCHEDULE, false, 0.995f, 0.005f);
    }

    @Override protected String label() { return "Time"; }

    @Override
    protected String value(boolean editor) {
        // The pattern is rebuilt on every call. "h:mm a" gives something like "3:07 PM" (the AM/PM
        // text depends on the default locale), while "HH:mm" gives "15:07".
        var p = DateTimeFormatter.ofPattern(format.is("12h") ? "h:mm a" : "HH:mm");
        return LocalTime.now().format(p);
    }
}
