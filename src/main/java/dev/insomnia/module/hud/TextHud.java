/*
 * Renders one pill holding an optional label and a value, both supplied by subclasses through
 * label() and value(editor). render fetches the value, wraps it according to the Brackets mode,
 * then passes it to textPill. When Show Label is off, the label passed is an empty string.
 */
package dev.insomnia.module.hud;

import dev.insomnia.core.HudModule;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ModeSetting;

import net.minecraft.class_332;

/** Base for one-line "Label value" readouts with optional bracket decoration. */
public abstract class TextHud extends HudModule {
    protected final BoolSetting showLabel = add(new BoolSetting("Show Label", "Show the label before the value.", true));
    protected final ModeSetting brackets = add(new ModeSetting("Brackets", "Decorate the value.",
            "None", "None", "[ ]", "( )", "< >"));

    protected TextHud(String name, String description, char icon, boolean on, float fx, float fy) {
        super(name, description, icon, on, fx, fy);
    }

    protected abstract String label();

    protected abstract String value(boolean editor);

    @Override
    public void render(class_332 g, float pt, boolean editor) {
        String v = value(editor);
        // Mode strings must match the case labels exactly, so for a value of 19.8 "[ ]" gives
        // "[19.8]". "None" or any unmatched string falls to default and leaves the value bare.
        switch (brackets.get()) {
            case "[ ]" -> v = "[" + v + "]";
            case "( )" -> v = "(" + v + ")";
            case "< >" -> v = "<" + v + ">";
            default -> {
            }
        }
        textPill(g, showLabel.on() ? label() : "", v);
    }
}
