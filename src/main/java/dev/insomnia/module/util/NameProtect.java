package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.setting.TextSetting;
import dev.insomnia.ui.Icons;

/** Replaces the player's real username with a fake name on their own screen,
 *  for streaming. */
public class NameProtect extends Module {
    public static NameProtect INSTANCE;

    private final TextSetting replacement;

    public NameProtect() {
        super("Name Protect", "Replaces your username with a fake name on your own screen. "
                + "Great for streaming.", Category.UTILITY, Icons.PERSON, false);
        INSTANCE = this;
        replacement = add(new TextSetting("Fake Name", "Shown instead of your name.", "INSOMN1A", 16));
    }

    /**
     * Read once on first use and kept from then on.
     */
    private static String cachedName;

    /** Replace occurrences of your real username in {@code s} while enabled. */
    public static String filter(String s) {
        if (INSTANCE == null || !INSTANCE.enabled() || s == null || s.isEmpty()) return s;
        if (cachedName == null) cachedName = net.minecraft.class_310.method_1551().method_1548().method_1676();
        // Names shorter than 3 characters are never replaced, so they don't rewrite unrelated
        // text.
        if (cachedName.length() < 3 || !s.contains(cachedName)) return s;
        return s.replace(cachedName, INSTANCE.replacement.get());
    }
}
