/*
 * Shows the number from Trackers.tps() under the label TPS, starting disabled at fractional
 * position 0.005, 0.45.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.ui.Icons;

public class TpsHud extends TextHud {
    public TpsHud() {
        super("TPS", "Estimated server ticks per second (lag meter).", Icons.HEART_MONITOR, false, 0.005f, 0.45f); // off by default
    }

    @Override
    protected String label() {
        return "TPS";
    }

    @Override
    protected String value(boolean editor) {
        // Formats to one decimal, so 19.97 becomes 20.0, and the editor flag is ignored.
        return String.format("%.1f", Trackers.tps());
    }
}
