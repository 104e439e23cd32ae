/*
 * Wraps a Runnable as a settings row: the label is kept both as a public field and as the stored
 * value, and run() calls the action every time, with nothing written to or read from saved
 * settings.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** A button row that runs an action when clicked. */
public class ActionSetting extends Setting<String> {
    public final String label;
    private final Runnable action;

    public ActionSetting(String name, String description, String label, Runnable action) {
        super(name, description, label);
        this.label = label;
        this.action = action;
    }

    public void run() { action.run(); }

    /** An action holds no state, so it saves as JSON null and ignores loads; reset() never runs it. */
    @Override public JsonElement save() { return JsonNull.INSTANCE; }
    @Override public void load(JsonElement e) {}
}
