/*
 * Shows horizontal speed as the distance moved between the previous and current positions, scaled
 * to blocks per second.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

public class SpeedHud extends TextHud {
    public SpeedHud() { super("Speed", "Your horizontal speed in blocks per second.", Icons.TRENDING, false, 0.005f, 0.55f); }
    @Override protected String label() { return "Speed"; }
    @Override protected String value(boolean editor) {
        if (mc.field_1724 == null) return "0.00 b/s";
        mc.field_1724.method_18798();
        // Distance moved since the previous tick.
        double dx = mc.field_1724.method_23317() - mc.field_1724.field_6014;
        double dz = mc.field_1724.method_23321() - mc.field_1724.field_5969;
        // Per-tick distance is multiplied by 20 ticks per second: dx=0.18 and dz=0.24 give 0.3 ×
        // 20 = "6.00 b/s".
        return String.format("%.2f b/s", Math.sqrt(dx * dx + dz * dz) * 20);
    }
}
