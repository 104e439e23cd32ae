/*
 * Holds switches and sliders for screen overlay changes in public fields and publishes the
 * instance statically. on() reports whether the module exists and is enabled. Nothing in this
 * class draws or hides anything; other code has to read these fields.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

public class OverlayTweaks extends dev.insomnia.core.Module {
    public static OverlayTweaks INSTANCE;

    public final BoolSetting hideFire = add(new BoolSetting("Hide Fire Overlay", "Remove the burning overlay entirely.", false));
    /**
     * Fire Height is only shown in settings while Hide Fire Overlay is off.
     */
    public final NumberSetting fireOffset = (NumberSetting) add(new NumberSetting("Fire Height", "Lower the fire overlay.", 0.35, 0.0, 0.7, 0.05))
            .visibleWhen(() -> !hideFire.on());
    public final BoolSetting pumpkin = add(new BoolSetting("No Pumpkin Blur", "Remove the carved pumpkin overlay.", true));
    public final BoolSetting powderSnow = add(new BoolSetting("No Powder Snow Overlay", "Remove the freezing frost overlay.", false));
    public final BoolSetting vignette = add(new BoolSetting("No Vignette", "Remove the dark screen corners.", true));
    public final BoolSetting portal = add(new BoolSetting("No Portal Swirl", "Remove the nether portal overlay.", true));
    public final BoolSetting totem = add(new BoolSetting("Hide Totem Animation", "Skip the big totem-pop item animation (the sound and particles stay).", false));
    public final NumberSetting fireOpacity = new NumberSetting("Fire Opacity", "", 1.0, 0.0, 1.0, 0.1);

    public OverlayTweaks() {
        super("Overlay Tweaks", "Low fire, no pumpkin blur, no vignette/portal swirl, hide the totem pop animation.",
                Category.VISUAL, Icons.LAYERS, true);
        INSTANCE = this;
    }

    /**
     * False before the constructor has run, so readers can call this instead of checking INSTANCE.
     */
    public static boolean on() { return INSTANCE != null && INSTANCE.enabled(); }
}
