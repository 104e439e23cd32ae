/*
 * Keeps the toggle state of two key bindings, method_42450 and method_42449 of mc.field_1690,
 * equal to the sprint and sneak settings on enable and on every tick. On disable it sets both to
 * false. Always Sprint additionally calls method_5728(true) on the player each tick while its
 * conditions hold. INSTANCE and the static queries let other code ask whether a toggle is active.
 */
package dev.insomnia.module.pvp;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

/** Toggle sprint/sneak keys (and optional always-sprint while moving). */
public class ToggleSprint extends dev.insomnia.core.Module {
    /**
     * Set by the constructor, so the most recently constructed instance wins; it stays null until
     * then.
     */
    public static ToggleSprint INSTANCE;

    private final BoolSetting sprint, sneak, always;

    public ToggleSprint() {
        super("Toggle Sprint", "Toggle sprint/sneak instead of holding, or always sprint when moving forward.",
                Category.PVP, Icons.MOTION, true);
        INSTANCE = this;
        sprint = add(new BoolSetting("Toggle Sprint", "Press sprint once to keep sprinting.", true));
        sneak = add(new BoolSetting("Toggle Sneak", "Press sneak once to keep sneaking.", false));
        always = add(new BoolSetting("Always Sprint", "Sprint automatically whenever you move forward.", false));
    }

    @Override
    protected void onEnable() { apply(); }

    @Override
    protected void onDisable() {
        // Both are forced to false whatever the settings say.
        mc.field_1690.method_42450().method_41748(false);
        mc.field_1690.method_42449().method_41748(false);
    }

    private void apply() {
        // Each binding is written only when its value differs from the setting, so the per-tick
        // call does not repeat identical writes.
        if (mc.field_1690.method_42450().method_41753() != sprint.on()) mc.field_1690.method_42450().method_41748(sprint.on());
        if (mc.field_1690.method_42449().method_41753() != sneak.on()) mc.field_1690.method_42449().method_41748(sneak.on());
    }

    @Override
    public void onTick() {
        apply();
        // Always-sprint: force sprinting while holding forward.
        if (always.on() && mc.field_1724 != null && mc.field_1755 == null
                && mc.field_1690.field_1894.method_1434() && !mc.field_1724.method_6115()
                && !mc.field_1724.method_5715() && mc.field_1724.method_7344().method_7586() > 6) {
            mc.field_1724.method_5728(true);
        }
    }

    /**
     * Returns false when no instance exists, the module is disabled or the matching setting is
     * off.
     */
    public static boolean sprintToggled() {
        return INSTANCE != null && INSTANCE.enabled() && INSTANCE.sprint.on();
    }

    public static boolean sneakToggled() {
        return INSTANCE != null && INSTANCE.enabled() && INSTANCE.sneak.on();
    }
}
