/*
 * Text readout of Trackers.cps(0) alone, or of cps(0) and cps(1) separated by a bar when Show
 * Right Click is on.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

public class CpsHud extends TextHud {
    private final BoolSetting right = add(new BoolSetting("Show Right Click", "Also show right-click CPS.", true));

    public CpsHud() {
        super("CPS", "Clicks per second.", Icons.CLICK, true, 0.005f, 0.35f);
    }

    @Override protected String label() { return "CPS"; }
    @Override protected String value(boolean editor) {
        return right.on() ? Trackers.cps(0) + " | " + Trackers.cps(1) : String.valueOf(Trackers.cps(0));
    }
}
