/*
 * Shows the display name of the last entry in method_14444 for which method_14464 is false, or
 * Default when there is none.
 */
package dev.insomnia.module.hud;

import dev.insomnia.ui.Icons;

import net.minecraft.class_3288;

public class PackHud extends TextHud {
    public PackHud() { super("Pack Display", "Shows your top resource pack.", Icons.TEXTURE, false, 0.005f, 0.75f); }
    @Override protected String label() { return "Pack"; }
    @Override protected String value(boolean e) {
        class_3288 top = null;
        for (class_3288 p : mc.method_1520().method_14444()) if (!p.method_14464()) top = p;
        // The regex removes each section sign together with the character after it.
        return top == null ? "Default" : top.method_14457().getString().replaceAll("\u00a7.", "");
    }
}
