/*
 * Lowers a frame limit passed through the static limit() hook. When mc.method_1569() is false it
 * caps at Unfocused FPS; otherwise, with Cap Title Menus on and mc.field_1687 null, it caps at
 * Menu FPS. The constructor publishes itself in INSTANCE, which limit reads.
 */
package dev.insomnia.module.perf;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_310;

/**
 * Background & menu FPS limiting: lowers the FPS limit while the game window is unfocused and,
 * optionally, on menus outside a world.
 */
public class BackgroundFps extends dev.insomnia.core.Module {
    /**
     * Set by the constructor; while it is null, limit returns its input untouched.
     */
    public static BackgroundFps INSTANCE;

    public final NumberSetting unfocused;
    public final NumberSetting menu;
    public final BoolSetting capMenus;

    public BackgroundFps() {
        super("Background FPS", "Caps FPS when you alt-tab or sit in menus. Saves power and heat (RTX 5060 will thank you).",
                Category.PERFORMANCE, Icons.BATTERY, true);
        INSTANCE = this;
        unfocused = add(new NumberSetting("Unfocused FPS", "FPS while the game window isn't focused.", 30, 5, 120, 5));
        capMenus = add(new BoolSetting("Cap Title Menus", "Cap FPS on the title/menu screens outside a world.", true));
        // Menu FPS is only visible in settings while Cap Title Menus is on.
        menu = (NumberSetting) add(new NumberSetting("Menu FPS", "FPS on menus outside a world.", 75, 30, 240, 5))
                .visibleWhen(capMenus::on);
    }

    /** Hook: returns the (possibly lowered) FPS limit. */
    public static int limit(int vanilla) {
        if (INSTANCE == null || !INSTANCE.enabled()) return vanilla;
        class_310 mc = INSTANCE.mc;
        // The unfocused check runs first, so it wins over the menu cap. Math.min only ever lowers
        // the limit: vanilla 60 with Unfocused FPS 30 gives 30, while vanilla 20 stays 20.
        if (!mc.method_1569()) return Math.min(vanilla, INSTANCE.unfocused.i());
        if (INSTANCE.capMenus.on() && mc.field_1687 == null) return Math.min(vanilla, INSTANCE.menu.i());
        return vanilla;
    }
}
