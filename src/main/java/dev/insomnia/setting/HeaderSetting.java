package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** Decorative divider that just shows a label in the module settings menu. */
public class HeaderSetting extends Setting<String> {
    public HeaderSetting(String label) {
        super(label, "", label);
    }

    /**
     * A header holds no state, so it saves as JSON null and ignores whatever is loaded.
     */
    @Override public JsonElement save() { return JsonNull.INSTANCE; }
    @Override public void load(JsonElement e) {}
}
