/*
 * Holds a double bounded to [min, max]. set clamps the value, snaps it to the nearest step counted
 * from min, then clamps again. norm and setNorm map the value to and from a 0..1 fraction. load
 * goes through set, so saved values are clamped and snapped too. display picks the number of
 * decimal places from the step size.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class NumberSetting extends Setting<Double> {
    public final double min;
    public final double max;
    public final double step;
    public final String suffix;

    public NumberSetting(String name, String description, double def, double min, double max, double step, String suffix) {
        super(name, description, def);
        this.min = min;
        this.max = max;
        this.step = step;
        this.suffix = suffix;
    }

    public NumberSetting(String name, String description, double def, double min, double max, double step) {
        this(name, description, def, min, max, step, "");
    }

    public float f() { return value.floatValue(); }
    public int i() { return (int) Math.round(value); }
    public double d() { return value; }

    @Override
    public void set(Double v) {
        double c = Math.max(min, Math.min(max, v));
        if (step > 0) {
            // Snapping is counted from min: with min 0.2 and step 0.1, the value 2.04 gives
            // round(18.4)=18, so the result is about 2.0. A step of zero or less skips snapping.
            c = Math.round((c - min) / step) * step + min;
        }
        // Snapping can overshoot the range; with max 10 and step 4, the value 10 rounds to 12 and
        // is clamped back to 10.
        value = Math.max(min, Math.min(max, c));
    }

    /** Normalised 0..1 position within the range. */
    public double norm() {
        return (value - min) / (max - min);
    }

    public void setNorm(double t) {
        set(min + (max - min) * t);
    }

    public String display() {
        // For example, step 250 shows "18000", step 0.1 shows "2.0x" and step 0.05 shows "0.50x".
        if (step >= 1) return Math.round(value) + suffix;
        if (step >= 0.1) return String.format("%.1f", value) + suffix;
        return String.format("%.2f", value) + suffix;
    }

    @Override
    public JsonElement save() {
        return new JsonPrimitive(value);
    }

    @Override
    public void load(JsonElement e) {
        // Non-primitive JSON is ignored, keeping the current value.
        if (e.isJsonPrimitive()) set(e.getAsDouble());
    }
}
