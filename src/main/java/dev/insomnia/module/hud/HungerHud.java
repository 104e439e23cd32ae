/*
 * Text readout of the player's food level and saturation from method_7344, with saturation at one
 * decimal place and sample values when no player exists.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

import net.minecraft.class_1702;

public class HungerHud extends TextHud {
    public HungerHud() {
        super("Hunger", "Food level and hidden saturation value.", Icons.WATER, false, 0.62f, 0.93f);
    }

    @Override protected String label() { return "Food"; }
    @Override protected String value(boolean editor) {
        if (mc.field_1724 == null) return "20  sat 5.0";
        class_1702 f = mc.field_1724.method_7344();
        return f.method_7586() + "  sat " + String.format("%.1f", f.method_7589());
    }
}
