/*
 * Shows one movement state by checking the player in a fixed order and returning the first match.
 * An empty string means nothing applies, and shouldRender then hides the entry.
 */
package dev.insomnia.module.hud;

import dev.insomnia.module.pvp.ToggleSprint;
import dev.insomnia.ui.Icons;

public class StatusHud extends TextHud {
    public StatusHud() { super("Sprint Status", "Shows sprinting / sneaking / flying status.", Icons.MOTION, true, 0.005f, 0.985f); }
    @Override protected String label() { return ""; }
    /**
     * Passes false so the editor sample can never keep the entry visible during play.
     */
    @Override public boolean shouldRender() { return mc.field_1724 != null && !value(false).isEmpty(); }
    @Override protected String value(boolean editor) {
        // The editor, or a missing player, always gets a sample string so the layout can be
        // placed.
        if (editor || mc.field_1724 == null) return "Sprinting (Toggled)";
        if (mc.field_1724.method_31549().field_7479) return "Flying";
        if (mc.field_1724.method_6128()) return "Elytra";
        if (mc.field_1724.method_5715()) return "Sneaking" + (ToggleSprint.sneakToggled() ? " (Toggled)" : "");
        if (mc.field_1724.method_5624()) return "Sprinting" + (ToggleSprint.sprintToggled() ? " (Toggled)" : "");
        return "";
    }
}
