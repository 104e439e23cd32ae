/*
 * Holds a colour as one ARGB int plus a chroma flag and speed. With chroma off, color(offset)
 * returns the stored value; with it on, it derives a hue from the wall clock and keeps only the
 * stored alpha. hsv() and setHsv() convert between the stored RGB and HSB components for editing.
 * save writes all three fields as an object, while load accepts that object or a bare integer.
 */
package dev.insomnia.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.insomnia.ui.Theme;

import java.awt.Color;

/** ARGB color, with an optional animated "chroma" mode that cycles hues. */
public class ColorSetting extends Setting<Integer> {
    public boolean chroma;
    public float chromaSpeed = 1f;

    public ColorSetting(String name, String description, int def) {
        super(name, description, def);
    }

    /** Current display color; advances over time when chroma is on. */
    public int color() { return color(0); }

    /** Color with a hue offset applied when chroma is on. */
    public int color(float offset) {
        if (!chroma) return value;
        // Hue advances 60 degrees per second times chromaSpeed, so one cycle takes 6 s at speed 1;
        // offset is a fraction of a turn, e.g. 0.25 adds 90 degrees.
        float hue = (float) ((System.currentTimeMillis() / 1000.0 * 60.0 * chromaSpeed + offset * 360.0f) % 360.0);
        // Saturation 0.7 and value 1 are fixed, so only the stored alpha survives in chroma mode.
        return Theme.hsv(hue, 0.7f, 1f, (value >>> 24) & 0xFF);
    }

    public float[] hsv() {
        // Alpha is dropped here and read separately through alpha().
        int r = (value >> 16) & 0xFF, g = (value >> 8) & 0xFF, b = value & 0xFF;
        return Color.RGBtoHSB(r, g, b, new float[3]);
    }

    public int alpha() { return (value >>> 24) & 0xFF; }

    public void setHsv(float h, float s, float v, int alpha) {
        // The mask strips the opaque alpha byte that HSBtoRGB sets, so the supplied alpha can
        // replace it.
        int rgb = Color.HSBtoRGB(h, s, v) & 0xFFFFFF;
        // Alpha is clamped, e.g. 300 becomes 255 and -5 becomes 0.
        this.value = (Math.max(0, Math.min(255, alpha)) << 24) | rgb;
    }

    @Override
    public JsonElement save() {
        JsonObject o = new JsonObject();
        o.addProperty("argb", value);
        o.addProperty("chroma", chroma);
        o.addProperty("chromaSpeed", chromaSpeed);
        return o;
    }

    @Override
    public void load(JsonElement e) {
        // The bare-integer form only changes the colour and leaves the chroma fields as they are.
        if (e.isJsonPrimitive()) { value = e.getAsInt(); return; }
        // Any other JSON, such as an array or null, leaves the setting unchanged.
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("argb")) value = o.get("argb").getAsInt();
        if (o.has("chroma")) chroma = o.get("chroma").getAsBoolean();
        if (o.has("chromaSpeed")) chromaSpeed = o.get("chromaSpeed").getAsFloat();
    }

    @Override
    public void reset() { super.reset(); chroma = false; chromaSpeed = 1f; }
}
