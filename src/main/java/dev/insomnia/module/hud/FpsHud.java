/*
 * Text readout of the number from the client's method_47599, converted to a string on each draw.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

/** FPS readout. */
public class FpsHud extends TextHud {
    public FpsHud() {
        super("FPS", "Shows your frames per second.", Icons.SPEED, true, 0.005f, 0.30f);
    }

    @Override protected String label() { return "FPS"; }
    @Override protected String value(boolean editor) { return String.valueOf(mc.method_47599()); }
}
