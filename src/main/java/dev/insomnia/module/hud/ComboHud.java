/*
 * Shows Trackers.combo as a text HUD labelled "Combo", with a fixed "3" shown in the editor
 * preview.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.Trackers;
import dev.insomnia.ui.Icons;

public class ComboHud extends TextHud {
    public ComboHud() {
        super("Combo Counter", "Hits in a row without being hit back.",
                Icons.BOLT, false, 0.005f, 0.65f);
    }

    @Override protected String label() { return "Combo"; }

    @Override protected String value(boolean editor) {
        return editor ? "3" : String.valueOf(Trackers.combo);
    }
}
