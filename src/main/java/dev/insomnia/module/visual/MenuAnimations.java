/*
 * Holds the Style and Duration settings for container opening animations in public fields and
 * publishes the instance statically so other code can read them. on() reports whether the module
 * has been constructed and is enabled.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

public class MenuAnimations extends dev.insomnia.core.Module {
    public static MenuAnimations INSTANCE;

    public final ModeSetting style = add(new ModeSetting("Style", "Open animation.",
            "Pop", "Pop", "Slide Up", "Slide Down", "Fade"));
    public final NumberSetting duration = add(new NumberSetting("Duration", "Animation length.", 0.18, 0.05, 0.6, 0.01, "s"));

    public MenuAnimations() {
        super("Menu Animations", "Inventories and chests pop, slide or fade open.", Category.VISUAL, Icons.ANIMATION, true);
        INSTANCE = this;
        isNew = true;
    }

    /**
     * False before the constructor has run, so callers need no null check on INSTANCE.
     */
    public static boolean on() { return INSTANCE != null && INSTANCE.enabled(); }
}
