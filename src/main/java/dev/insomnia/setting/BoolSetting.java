/*
 * Stores a boolean read through on() and flipped by toggle(), saved as a JSON boolean.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** On/off switch. */
public class BoolSetting extends Setting<Boolean> {
    public BoolSetting(String name, String description, boolean def) {
        super(name, description, def);
    }

    public boolean on() { return value; }

    public void toggle() { value = !value; }

    @Override
    public JsonElement save() { return new JsonPrimitive(value); }

    @Override
    public void load(JsonElement e) {
        // Anything but a JSON primitive leaves the current value in place.
        if (e.isJsonPrimitive()) value = e.getAsBoolean();
    }
}
