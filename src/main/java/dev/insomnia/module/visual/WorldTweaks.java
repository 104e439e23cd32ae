/*
 * Declares a toggleable visual module whose settings hold client-side overrides for time of day,
 * weather, fog and brightness. The settings are registered in menu order, grouped under header
 * labels. The constructor publishes the object in a static field so that the static on() can be
 * queried without holding a reference. Each dependent setting (time of day, fog distance, tint) is
 * tied by visibleWhen to its toggle's on method, so it only shows while that toggle is set.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.ColorSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

/** Client-side visual tweaks. */
public class WorldTweaks extends dev.insomnia.core.Module {
    /**
     * Null until a WorldTweaks is constructed; each construction overwrites it, so the latest
     * instance wins.
     */
    public static WorldTweaks INSTANCE;

    public final BoolSetting timeOn;
    public final BoolSetting fogOn;
    public final BoolSetting fogTint;
    public final NumberSetting time;
    public final NumberSetting fogDistance;
    public final NumberSetting brightness;
    public final ModeSetting weather;
    public final ColorSetting fogColor;

    public WorldTweaks() {
        super("World Tweaks", "Client-side time of day, weather, fog distance/color and brightness (fullbright).",
                Category.VISUAL, Icons.LIGHT, false);
        // Assigned before any settings are built; on() reads this field.
        INSTANCE = this;

        add(new HeaderSetting("Time"));
        timeOn = add(new BoolSetting("Custom Time", "Lock the sky to a time you choose.", false));
        // Vanilla time of day in ticks: 6000 = noon, 18000 = midnight.
        time = (NumberSetting) add(new NumberSetting("Time Of Day",
                "0 = sunrise, 6000 = noon, 13000 = night, 18000 = midnight.", 18000, 0, 23999, 250))
                .visibleWhen(timeOn::on);

        add(new HeaderSetting("Weather"));
        weather = add(new ModeSetting("Weather", "Override rain and thunder.", "Server",
                "Server", "Clear", "Rain", "Thunder"));

        add(new HeaderSetting("Fog"));
        fogOn = add(new BoolSetting("Custom Fog Distance", "Push fog further away or pull it closer.", false));
        // Default 2.0x within 0.2 to 10.0 in steps of 0.1; the cast restores the NumberSetting
        // type after the visibleWhen call.
        fogDistance = (NumberSetting) add(new NumberSetting("Fog Distance", "Fog distance multiplier.",
                2.0, 0.2, 10.0, 0.1, "x")).visibleWhen(fogOn::on);
        fogTint = add(new BoolSetting("Fog Color", "Tint the fog/sky clear color.", false));
        // The default is an ARGB int whose top byte 0xFF makes the tint fully opaque.
        fogColor = (ColorSetting) add(new ColorSetting("Tint", "Fog tint color.", 0xFF2A0A12))
                .visibleWhen(fogTint::on);

        // Unlike the other sections, brightness has no enable toggle, so it is always visible.
        add(new HeaderSetting("Light"));
        // Gamma in percent: 100% is vanilla, up to 1500%.
        brightness = add(new NumberSetting("Brightness",
                "Gamma. 100% = vanilla bright, up to 1500% = fullbright.", 100, 0, 1500, 25, "%"));
    }

    /**
     * Returns false rather than failing when no instance exists yet, and otherwise reflects the
     * module's enabled state.
     */
    public static boolean on() {
        return INSTANCE != null && INSTANCE.enabled();
    }
}
