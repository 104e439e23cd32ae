/*
 * Holds free text with a length limit for the editor, saved and loaded as a JSON string.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** Free text; the settings view stops typing at maxLength characters. */
public class TextSetting extends Setting<String> {
    public final int maxLength;

    public TextSetting(String name, String description, String def, int maxLength) {
        super(name, description, def);
        this.maxLength = maxLength;
    }

    @Override
    public JsonElement save() { return new JsonPrimitive(value); }

    @Override
    public void load(JsonElement e) {
        // Non-primitive input keeps the current text; a number or boolean primitive is kept as its
        // string form.
        if (e.isJsonPrimitive()) value = e.getAsString();
    }
}
