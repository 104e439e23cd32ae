package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Subtle UI sounds (hover, click, toggle on/off, open/close, tab, slide, notify, error, pop).
 * They play the client's own {@code insomnia:ui.*} sound events at a gentle pitch/volume.
 * All gated by {@link ClientTheme#soundVolume()} (0 = mute).
 *
 * <p>Hover sounds are throttled so sweeping the cursor across many rows doesn't machine-gun.
 */
public final class Sounds {
    private Sounds() {}

    /**
     * Each sound event is built once per name and reused after that.
     */
    private static final Map<String, class_3414> EVENTS = new HashMap<>();

    private static class_3414 ev(String name) {
        // A name such as "hover" resolves to insomnia:ui.hover.
        return EVENTS.computeIfAbsent(name, n -> class_3414.method_47908(
                class_2960.method_60655("insomnia", "ui." + n)));
    }

    private static long lastHover;

    public static void play(String name, float pitch, float volume) {
        float v = ClientTheme.soundVolume();
        // A setting of 0 or less mutes every sound before any event lookup.
        if (v <= 0f) return;
        class_310 mc = class_310.method_1551();
        // Sounds are skipped while the client has no sound manager.
        if (mc.method_1483() == null) return;
        // The final volume is the per-sound volume times the setting; for example, 0.6 × 0.5 gives
        // 0.3.
        mc.method_1483().method_4873(class_1109.method_4757(ev(name), pitch, volume * v));
    }

    /** +/- ~3% pitch jitter so repeated sounds don't feel mechanical. */
    private static float jitter(float base) {
        // The result lies within base ±0.03.
        return base + (ThreadLocalRandom.current().nextFloat() - 0.5f) * 0.06f;
    }

    /** Cursor swept over an interactive row — throttled. */
    public static void hover() {
        long now = System.currentTimeMillis();
        // At most one hover sound plays per 40ms.
        if (now - lastHover < 40) return;
        lastHover = now;
        play("hover", jitter(1.0f), 0.6f);
    }

    public static void click() { play("click", jitter(1.0f), 0.8f); }

    public static void toggle(boolean on) { play(on ? "toggle_on" : "toggle_off", 1.0f, 0.8f); }

    public static void open() { play("open", 1.0f, 0.7f); }

    public static void close() { play("close", 1.0f, 0.6f); }

    public static void tab() { play("tab", jitter(1.0f), 0.7f); }

    /** Slider scrub — pitch rises with value (0..1). */
    public static void slide(float t) { play("slide", 0.8f + t * 0.6f, 0.6f); }

    public static void notify_() { play("notify", 1.0f, 0.7f); }

    public static void error() { play("error", 1.0f, 0.7f); }

    /** Soft confirmation pop. */
    public static void pop() { play("pop", jitter(1.0f), 0.7f); }
}
