/*
 * Answers one static question, hidden(), which HUD code can call each frame to decide whether to
 * skip drawing. It reads the single registered instance and the live client state on every call
 * and caches nothing. Each enabled option is tested in turn and the first match returns true, so
 * the result is an OR of the four conditions. A missing or disabled module always gives false.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.module.visual.Zoom;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_310;

/**
 * Hides HUD elements in chosen situations.
 * Options for third person, open menus, F3 and zooming.
 */
public class AutoHideHud extends dev.insomnia.core.Module {
    /**
     * Set by the constructor; because hidden() reads it statically, a later construction replaces
     * the instance it consults.
     */
    public static AutoHideHud INSTANCE;
    private final BoolSetting thirdPerson = add(new BoolSetting("In Third Person", "Hide in F5 views.", false));
    private final BoolSetting screens = add(new BoolSetting("Behind Menus", "Hide while a menu or inventory is open.", true));
    private final BoolSetting debug = add(new BoolSetting("With F3 Open", "Hide while the debug screen is showing.", true));
    private final BoolSetting zoom = add(new BoolSetting("While Zooming", "Hide while the Zoom module is active.", true));

    public AutoHideHud() {
        super("Autohide HUD", "Hide HUD elements in third person, while zooming, with F3 open or behind menus.",
                Category.UTILITY, Icons.VISIBILITY, false);
        INSTANCE = this;
    }

    public static boolean hidden() {
        AutoHideHud a = INSTANCE;
        if (a == null || !a.enabled()) return false;
        class_310 mc = class_310.method_1551();
        if (a.thirdPerson.on() && !mc.field_1690.method_31044().method_31034()) return true;
        if (a.screens.on() && mc.field_1755 != null) return true;
        if (a.debug.on() && mc.method_53526().method_53536()) return true;
        return a.zoom.on() && Zoom.active();
    }
}
