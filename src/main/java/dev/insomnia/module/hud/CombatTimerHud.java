/*
 * Counts down a configurable combat tag from the last moment the player took a hit or the reach
 * tracker recorded a hit. onTick refreshes that timestamp, and the element shows only while time
 * remains. lastCombat starts at 0, so nothing shows until the first event.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

public class CombatTimerHud extends TextHud {
    private final NumberSetting tag = add(new NumberSetting("Combat Tag Length", "Seconds your server's combat tag lasts.", 15, 3, 60, 1, "s"));
    private long lastCombat;
    private int lastHurt;

    public CombatTimerHud() {
        super("Combat Timer", "Counts down your combat tag after hitting or getting hit.",
                Icons.TIMER, false, 0.5f, 0.66f);
        isNew = true;
    }

    @Override
    public void onTick() {
        if (mc.field_1724 == null) return;
        // This fires only when field_6235 rises above the value from the previous tick. A value
        // that stays steady or falls does not restart the timer.
        if (mc.field_1724.field_6235 > lastHurt) lastCombat = System.currentTimeMillis();
        lastHurt = mc.field_1724.field_6235;
        // A reach record less than 100 ms old counts as combat. It is only checked on ticks, so
        // the window has to overlap one.
        if (System.currentTimeMillis() - Trackers.lastReachTime < 100) lastCombat = System.currentTimeMillis();
    }

    private float left() {
        // For example, a 15 s tag with the last event 6.2 s ago leaves 8.8 s. The result is
        // clamped at 0 rather than going negative.
        return Math.max(0, tag.f() - (System.currentTimeMillis() - lastCombat) / 1000f);
    }

    @Override public boolean shouldRender() { return left() > 0; }
    @Override protected String label() { return "IN COMBAT"; }
    @Override protected String value(boolean editor) { return String.format("%.1fs", editor ? 9.4f : left()); }
}
