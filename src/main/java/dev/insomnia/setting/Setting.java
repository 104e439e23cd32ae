/*
 * Base for every module setting: it holds the current value next to the default given at
 * construction, so reset() can restore it, and leaves JSON saving and loading to each subclass.
 * key() names the entry the value is stored under, and an optional condition decides whether the
 * row is shown.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

/** A named, saved value of a module, shown as one row of its settings page. */
public abstract class Setting<T> {
    public final String name;
    public final String description;
    protected T value;
    private final T def;
    private BooleanSupplier visible;

    protected Setting(String name, String description, T def) {
        this.name = name;
        this.description = description;
        // Assigned directly: set() may be overridden by a subclass whose fields aren't set yet.
        this.value = def;
        this.def = def;
    }

    public T get() { return value; }

    public void set(T v) { value = v; }

    public void reset() { value = def; }

    /** The key in the module's saved settings, derived from the name like a module id. */
    public String key() {
        // Each run of characters outside a to z and 0 to 9 becomes one underscore, so Combat Tag
        // Length gives combat_tag_length.
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    public abstract JsonElement save();

    public abstract void load(JsonElement e);

    /** Shows the row only while the condition holds; returns this for chaining. */
    public Setting<T> visibleWhen(BooleanSupplier condition) {
        visible = condition;
        return this;
    }

    public boolean isVisible() { return visible == null || visible.getAsBoolean(); }
}
