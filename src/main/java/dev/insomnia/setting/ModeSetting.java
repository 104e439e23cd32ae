/*
 * Keeps the chosen mode as a string from the list given at construction; cycle steps through that
 * list, and load accepts only names found in it.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

/** One choice out of a fixed list of modes. */
public class ModeSetting extends Setting<String> {
    private final String[] modes;

    public ModeSetting(String name, String description, String def, String... modes) {
        super(name, description, def);
        this.modes = modes;
    }

    public boolean is(String mode) { return value.equals(mode); }

    /** Steps to the next (dir 1) or previous (dir -1) mode, wrapping at both ends. */
    public void cycle(int dir) {
        // A value outside the list gives index -1, so dir 1 lands on the first mode; with modes A,
        // B, C and value A, dir -1 gives floorMod(-1, 3) = 2, which is C.
        int i = Arrays.asList(modes).indexOf(value);
        value = modes[Math.floorMod(i + dir, modes.length)];
    }

    @Override
    public JsonElement save() { return new JsonPrimitive(value); }

    @Override
    public void load(JsonElement e) {
        // A mode that no longer exists (renamed or removed) keeps the current one.
        if (e.isJsonPrimitive() && Arrays.asList(modes).contains(e.getAsString())) value = e.getAsString();
    }
}
