package dev.insomnia.social;

import dev.insomnia.module.util.Social;
import dev.insomnia.ui.Theme;

import java.util.UUID;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/** Client-side moon badge before the names of Insomn1A users. */
public final class Badge {
    private static final class_11719 BADGE =
            new class_11719.class_11721(class_2960.method_60655("insomnia", "badge"));

    private Badge() {}

    /** Returns the name with a small moon prefix, if the UUID is an Insomn1A user. */
    public static class_2561 decorate(UUID id, class_2561 name) {
        // Returns the name unchanged, including null, whenever social features or badges are off.
        if (name == null || Social.INSTANCE == null || !Social.INSTANCE.enabled()
                || !Social.INSTANCE.badges.on()) {
            return name;
        }
        // The server already brands Insomn1A users with a special sign (☾). For those, drop
        // THEIR sign and put our own animated badge in its place, so there's one consistent
        // looking badge and no double emblem.
        boolean serverMoon = name.getString().startsWith("☾");
        // From here on id must not be null, since its hash sets the blink phase below.
        if (!SocialClient.isUser(id) && !serverMoon) return name;
        class_2561 base = name;
        if (serverMoon) {
            class_5250 rest = class_2561.method_43473();
            boolean skipping = true;
            for (class_2561 part : name.method_44746()) {
                String s = part.getString();
                if (skipping) {
                    // Only the leading moon and spaces are stripped, and parts left empty are
                    // dropped. The first remaining part keeps its own style, and later parts are
                    // kept as they are.
                    String t = s.replaceFirst("^☾\\s*", "");
                    if (t.isEmpty()) continue;
                    skipping = false;
                    rest.method_10852(class_2561.method_43470(t).method_27696(part.method_10866()));
                } else rest.method_10852(part);
            }
            base = rest;
        }
        // Blink the moon: a slow breathing pulse (phase offset per player so not everyone in
        // the lobby blinks in sync), in the user's accent colour.
        long t = System.currentTimeMillis() / 130 + (id.hashCode() & 7);
        int f = (int) (t % 14);
        // For example, t % 14 = 10 gives f = 4, so f always stays in 0..7 and the glyph in
        // 0xE100..0xE107.
        if (f > 7) f = 14 - f;                       // 0..7..0 triangle → soft breathing pulse
        char glyph = (char) (0xE100 + f);            // one of eight badge glyphs from 0xE100

        class_5250 moon = class_2561.method_43470(String.valueOf(glyph))
                .method_27694(st -> st.method_27704(BADGE).method_36139(Theme.accent() & 0x00FFFFFF));
        return class_2561.method_43473().method_10852(moon)
                .method_10852(class_2561.method_43470(" ")).method_10852(base);
    }
}
