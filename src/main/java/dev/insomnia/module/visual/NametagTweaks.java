/*
 * Holds nametag options and exposes two static queries through the instance saved in the
 * constructor. extras builds a copy of a player's name text, with a coloured health figure and a
 * grey ping figure appended when those toggles are on. showOwn reports whether the module is
 * enabled with Show Own Nametag on.
 */
package dev.insomnia.module.visual;

import dev.insomnia.core.Category;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.ui.Icons;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_640;

public class NametagTweaks extends dev.insomnia.core.Module {
    public static NametagTweaks INSTANCE;

    public final BoolSetting own = add(new BoolSetting("Show Own Nametag", "Draw your nametag in F5.", true));
    public final BoolSetting health = add(new BoolSetting("Health", "Add the player's health after their name.", true));
    public final BoolSetting ping = add(new BoolSetting("Ping", "Add the player's ping after their name.", false));

    public NametagTweaks() {
        super("Nametag Tweaks", "Own nametag in F5, plus health and ping on player nametags.", Category.VISUAL, Icons.LOCAL_OFFER, false);
        INSTANCE = this;
    }

    /** Appends ❤health and ping to a player's nametag. */
    public static class_2561 extras(class_1657 p, class_2561 name) {
        // When nothing would be appended, the original text is returned as is, with no copy made.
        if (INSTANCE == null || !INSTANCE.enabled() || (!INSTANCE.health.on() && !INSTANCE.ping.on())) return name;
        // A new empty text with the name appended, so the caller's name object is not changed.
        class_5250 out = class_2561.method_43473().method_10852(name);
        if (INSTANCE.health.on()) {
            // Health plus the value from method_6067, coloured by the total. Above 14 gets one
            // colour and above 7 another; anything else, such as 5.0, gets the third. Formatting
            // uses the default locale's decimal separator.
            float hp = p.method_6032() + p.method_6067();
            class_124 color = hp > 14 ? class_124.field_1060 : hp > 7 ? class_124.field_1054 : class_124.field_1061;
            out.method_10852(class_2561.method_43470(" " + String.format("%.1f", hp) + "❤").method_27692(color));
        }
        class_310 mc = class_310.method_1551();
        // Ping is added only when a network handler exists and has an entry for the player's UUID;
        // otherwise it is silently left off.
        if (INSTANCE.ping.on() && mc.method_1562() != null) {
            class_640 e = mc.method_1562().method_2871(p.method_5667());
            if (e != null) out.method_10852(class_2561.method_43470(" " + e.method_2959() + "ms").method_27692(class_124.field_1080));
        }
        return out;
    }

    public static boolean showOwn() { return INSTANCE != null && INSTANCE.enabled() && INSTANCE.own.on(); }
}
