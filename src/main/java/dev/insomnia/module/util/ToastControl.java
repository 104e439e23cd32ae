package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_3419;
import net.minecraft.class_366;
import net.minecraft.class_367;
import net.minecraft.class_370;
import net.minecraft.class_372;
import net.minecraft.class_7172;

// Hides noisy toasts (recipe/advancement/tutorial/system) and optionally mutes
// the game while it's in the background.
public class ToastControl extends Module {
    public static ToastControl INSTANCE;

    public final BoolSetting recipes;
    public final BoolSetting advancements;
    public final BoolSetting tutorials;
    public final BoolSetting system;
    public final BoolSetting muteUnfocused;
    private boolean muted;
    /**
     * Master volume as it was when muting began. It is restored on regaining focus or on disable.
     */
    private float savedVolume = 1f;

    public ToastControl() {
        super("Toasts & Focus", "Hide recipe/advancement/tutorial toasts; mute the game while it's in the background.",
                Category.UTILITY, Icons.INFO, true);
        INSTANCE = this;
        recipes = add(new BoolSetting("Hide Recipe Toasts", "\"New recipes unlocked\".", true));
        advancements = add(new BoolSetting("Hide Advancement Toasts", "Advancement pop-ups.", false));
        tutorials = add(new BoolSetting("Hide Tutorial Toasts", "\"Move with WASD\" etc.", true));
        system = add(new BoolSetting("Hide System Toasts", "Misc system pop-ups.", false));
        muteUnfocused = add(new BoolSetting("Mute When Unfocused", "Silence the game when you alt-tab.", false));
    }

    /** True if this toast should be cancelled while the module is enabled. */
    public static boolean block(Object toast) {
        if (INSTANCE == null || !INSTANCE.enabled()) return false;
        // Matched by the game's toast types, since its class names are intermediary at run time.
        return (INSTANCE.recipes.on() && toast instanceof class_366)
                || (INSTANCE.advancements.on() && toast instanceof class_367)
                || (INSTANCE.tutorials.on() && toast instanceof class_372)
                || (INSTANCE.system.on() && toast instanceof class_370);
    }

    @Override
    public void onTick() {
        // Recomputed every tick, so turning the setting off while unfocused unmutes on the next
        // tick.
        boolean want = muteUnfocused.on() && !mc.method_1569(); // window not focused
        class_7172<Double> opt = mc.field_1690.method_45578(class_3419.field_15250); // master volume option
        if (want && !muted) {
            // Captured only on the transition into muted, so later muted ticks can't overwrite it
            // with 0.
            savedVolume = opt.method_41753().floatValue();
            opt.method_41748(0.0);
            muted = true;
        } else if (!want && muted) {
            // Restores the captured value, so volume changes made while muted are replaced.
            opt.method_41748((double) savedVolume);
            muted = false;
        }
    }

    @Override
    protected void onDisable() {
        // Restore the original volume so disabling while muted doesn't lose it.
        if (muted) {
            mc.field_1690.method_45578(class_3419.field_15250).method_41748((double) savedVolume);
            muted = false;
        }
    }
}
