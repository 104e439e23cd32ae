/*
 * Shows how far your last hit reached, to two decimals, as a text HUD entry, and shows "-" once
 * the value is older than four seconds.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.ui.Icons;

public class ReachHud extends TextHud {
    public ReachHud() { super("Reach Display", "Distance of your last hit.", Icons.STRAIGHTEN, false, 0.005f, 0.60f); }
    @Override protected String label() { return "Reach"; }
    @Override protected String value(boolean editor) {
        // Reach values more than 4000 ms old count as stale; for example, a hit at t=10000 still
        // shows until t=14000.
        if (System.currentTimeMillis() - Trackers.lastReachTime > 4000) return "-";
        return String.format("%.2f", Trackers.lastReach);
    }
}
