/*
 * Holds the HUD styling settings in one always-on module and exposes static helpers that HUD
 * elements call to transform, measure, truncate and draw text and to paint panel backgrounds. The
 * constructor stores itself in INSTANCE, and the helpers read settings through it, falling back to
 * fixed defaults while it is null. Text flows through component, which builds and caches a styled
 * component per string, and width, which caches that component's measured pixel width. checkFont
 * empties both caches whenever the selected font changes, so cached results always match the
 * current font. label and panel animate from the system clock, so their output changes from frame
 * to frame.
 */
package dev.insomnia.module.util;

import dev.insomnia.core.Category;
import dev.insomnia.core.Module;
import dev.insomnia.setting.BoolSetting;
import dev.insomnia.setting.HeaderSetting;
import dev.insomnia.setting.ModeSetting;
import dev.insomnia.setting.NumberSetting;
import dev.insomnia.ui.Draw;
import dev.insomnia.ui.Icons;
import dev.insomnia.ui.Shapes;
import dev.insomnia.ui.Theme;

import java.util.Map;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/** Global HUD styling and its holder: one place controls the look of every HUD element. */
public class HudStyle extends Module {
    /**
     * Set by the constructor. While it is null, the helpers use defaults: plain text, an Accent
     * label, a Classic panel, particles on and density 1.
     */
    public static HudStyle INSTANCE;
    // Custom fonts looked up under the "insomnia" namespace.
    public static final class_11719 CAPS = new class_11719.class_11721(class_2960.method_60655("insomnia", "caps"));
    public static final class_11719 UI = new class_11719.class_11721(class_2960.method_60655("insomnia", "ui"));

    public final ModeSetting font;
    public final ModeSetting panel;
    public final ModeSetting labelColor;
    public final BoolSetting particles;
    public final BoolSetting shimmer;
    public final BoolSetting glow;
    public final BoolSetting accentBar;
    public final BoolSetting brackets;
    public final NumberSetting density;
    public final NumberSetting opacity;

    public HudStyle() {
        super("HUD Style", "Look of every HUD element at once: small-caps font, neon panels, glow, shimmer and particles.",
                Category.CLIENT, Icons.BRUSH, true);
        INSTANCE = this;
        alwaysOn = true;
        isNew = true;
        add(new HeaderSetting("Text"));
        font = add(new ModeSetting("Font", "HUD font.", "Small Caps",
                "Small Caps", "Inter", "Uppercase", "Minecraft"));
        labelColor = add(new ModeSetting("Label Color", "Color of labels like X / FPS / Ping.",
                "Accent Gradient", "Accent Gradient", "Accent", "Chroma", "White"));
        add(new HeaderSetting("Panels"));
        panel = add(new ModeSetting("Panel Style", "Background style of HUD elements.", "Tiers",
                "Tiers", "Neon", "Glass", "Sharp", "Classic", "None"));
        opacity = add(new NumberSetting("Panel Opacity", "Background opacity multiplier.", 1.0, 0.2, 1.5, 0.05, "x"));
        accentBar = add(new BoolSetting("Accent Bar", "Glowing accent strip on the left edge.", true));
        glow = add(new BoolSetting("Outer Glow", "Soft accent glow around panels.", true));
        brackets = add(new BoolSetting("Corner Brackets", "Accent brackets on HUD corners.", false));
        shimmer = add(new BoolSetting("Shimmer", "A light sweep passes over panels every few seconds.", true));
        add(new HeaderSetting("Particles"));
        particles = add(new BoolSetting("HUD Particles", "Embers and sparkles drift off HUD elements.", true));
        // visibleWhen's result is cast back to NumberSetting so the field keeps its type. The
        // slider's visibility is tied to particles::on.
        density = (NumberSetting) add(new NumberSetting("Particle Density", "How many particles.", 1.0, 0.2, 3.0, 0.1, "x"))
                .visibleWhen(particles::on);
    }

    public static HudStyle get() { return INSTANCE; }

    /** Apply text transform set on HUD elements (uppercase). */
    public static String transform(String s) {
        // Only the Uppercase mode changes the string. It uses toUpperCase with the default locale.
        if (INSTANCE != null && INSTANCE.font.is("Uppercase")) return s.toUpperCase();
        return s;
    }

    // Text rendering cache: the styled component and its width are kept per string
    // (least recently used entries dropped). Both are cleared when the selected font changes.
    private static final int CACHE = 1024;
    /**
     * The true third argument makes the map access-ordered, so get moves an entry to the end.
     * removeEldestEntry then evicts the least recently used entry once size passes 1024; the
     * 1025th distinct string drops the stalest one.
     */
    private static final java.util.LinkedHashMap<String, class_5250> COMPONENTS =
            new java.util.LinkedHashMap<String, class_5250>(CACHE, 0.75f, true) {
                protected boolean removeEldestEntry(Map.Entry<String, class_5250> e) { return size() > CACHE; }
            };
    private static final java.util.LinkedHashMap<String, Integer> WIDTHS =
            new java.util.LinkedHashMap<String, Integer>(CACHE, 0.75f, true) {
                protected boolean removeEldestEntry(Map.Entry<String, Integer> e) { return size() > CACHE; }
            };
    /**
     * Font name the caches were filled under; checkFont compares it on every lookup.
     */
    private static String cachedFont = "";

    private static void checkFont() {
        // With no instance the key is the empty string, so the caches only reset once a module
        // exists and reports a font.
        String f = INSTANCE == null ? "" : INSTANCE.font.get();
        if (!f.equals(cachedFont)) {
            cachedFont = f;
            COMPONENTS.clear();
            WIDTHS.clear();
        }
    }

    /** Styled text component for {@code s} in the selected font, cached. */
    public static class_5250 component(String s) {
        // Must run before the lookup, or a font switch could return a component built for the
        // previous font.
        checkFont();
        class_5250 hit = COMPONENTS.get(s);
        if (hit != null) return hit;
        class_5250 built = build(s);
        COMPONENTS.put(s, built);
        return built;
    }

    /**
     * The cache key is the raw string but the content is transformed. Switching to Uppercase still
     * invalidates the cache because the font name changes.
     */
    private static class_5250 build(String s) {
        class_5250 c = class_2561.method_43470(transform(s));
        if (INSTANCE == null) return c;
        // Small Caps uses CAPS and Minecraft keeps the default font. Inter and Uppercase both use
        // UI; they differ only by transform.
        return switch (INSTANCE.font.get()) {
            case "Small Caps" -> c.method_27694(st -> st.method_27704(CAPS));
            case "Minecraft" -> c;
            default -> c.method_27694(st -> st.method_27704(UI)); // Inter / Uppercase
        };
    }

    /** Truncate with "..." to fit {@code maxW} pixels, in the active (styled) font. */
    public static String fit(String s, int maxW) {
        // Strings that already fit are returned unchanged. Otherwise the prefix grows one char at
        // a time, measuring prefix plus "..." each step, and stops at the first overflow. If
        // "ab..." is 20 px and "abc..." is 23 px with maxW 20, the result is "ab...". Every
        // measured prefix also lands in WIDTHS.
        if (width(s) <= maxW) return s;
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (width(b.toString() + ch + "...") > maxW) break;
            b.append(ch);
        }
        return b + "...";
    }

    /** Cached width of {@code s} in the active font. */
    public static int width(String s) {
        checkFont();
        Integer w = WIDTHS.get(s);
        if (w != null) return w;
        // Measures the cached styled component with the client's text renderer, so the width
        // matches what text() draws.
        int v = net.minecraft.class_310.method_1551().field_1772.method_27525(component(s));
        WIDTHS.put(s, v);
        return v;
    }

    /** Drop the text caches. */
    public static void clearCache() {
        // cachedFont is left as is; the caches simply refill on the next lookup.
        COMPONENTS.clear();
        WIDTHS.clear();
    }

    /** Draw {@code s} at ({@code x},{@code y}) using the selected HUD font (cached). */
    public static void text(class_332 g, String s, int x, int y, int color, boolean shadow) {
        // Skips strings that are empty or nearly transparent: an alpha byte below 4, such as
        // 0x03FFFFFF, draws nothing.
        if ((color >>> 24) < 4 || s.isEmpty()) return;
        g.method_51439(net.minecraft.class_310.method_1551().field_1772, component(s), x, y, color, shadow);
    }

    // How a HUD element's leading label is colored. Gradient modes draw it
    // character by character.
    public static void label(class_332 g, String s, int x, int y, boolean shadow) {
        // With no instance the label uses Accent. Single-char labels take the one-call path even
        // in gradient modes. White passes -1, which is opaque 0xFFFFFFFF.
        String mode = INSTANCE == null ? "Accent" : INSTANCE.labelColor.get();
        if (mode.equals("Accent") || mode.equals("White") || s.length() <= 1) {
            text(g, s, x, y, mode.equals("White") ? -1 : Theme.accent(), shadow);
            return;
        }
        // Gradient / Chroma: sweep the accent across the glyphs, drifting over time.
        float t = (System.currentTimeMillis() % 4000) / 4000f;
        int cx = x;
        for (int i = 0; i < s.length(); i++) {
            String ch = s.substring(i, i + 1);
            // p combines the glyph's position along the string with the time offset, wrapped to
            // 0..1. For 5 chars, i=2 and t=0.75: 0.5+0.75=1.25 becomes 0.25. The wave is then 1,
            // giving full accentLight; Chroma would use hue 90.
            float p = ((float) i / Math.max(1, s.length() - 1) + t) % 1f;
            float wave = (float) (0.5 + 0.5 * Math.sin(p * Math.PI * 2));
            int col = mode.equals("Chroma") ? Theme.hsv(p * 360f, 0.65f, 1f, 255) : Theme.lerp(Theme.accent(), Theme.accentLight(), wave);
            text(g, ch, cx, y, col, shadow);
            // Advances by each glyph's own cached width, so the spacing is the sum of single-char
            // widths.
            cx += width(ch);
        }
    }

    /** Panel background for a {@code w}×{@code h} element in the chosen style (opacity/glow/bar applied). */
    public static void panel(class_332 g, int w, int h, int bg, float alpha) {
        // With no instance the panel is Classic. None draws nothing, not even the bar, brackets or
        // shimmer below.
        String style = INSTANCE == null ? "Classic" : INSTANCE.panel.get();
        if (style.equals("None")) return;
        float op = INSTANCE == null ? 1f : INSTANCE.opacity.f();
        // Final alpha is bg alpha × opacity × alpha, capped at 255. Alpha 128 at 1.5× gives 192;
        // 200 at 1.5× would give 300, capped to 255.
        int a = Math.min(255, Math.round(((bg >>> 24) & 0xFF) * op * alpha));
        int base = (a << 24) | (bg & 0xFFFFFF);
        boolean glowOn = INSTANCE != null && INSTANCE.glow.on();
        switch (style) {
            case "Neon" -> { // dark body, luminous accent frame, colored glass top
                if (glowOn) Draw.shadow(g, 0, 0, w, h, 0, Theme.accent(), 5, 0.55f * alpha);
                g.method_25296(0, 0, w, h, base, (Theme.lerp(base, 0xFF000000, 0.35f) & 0xFFFFFF) | (a << 24));
                g.method_25296(0, 0, w, Math.min(h, 10), Theme.accent((int)(40 * alpha)), 0);
                Draw.roundOutline(g, 0, 0, w, h, 2, Theme.accent((int)(110 * alpha)));
                Draw.glowLine(g, 0, 0, w, Theme.accent((int)(255 * alpha)));
            }
            case "Tiers" -> { // dark panel with a chamfered corner + accent rule
                if (glowOn) Draw.shadow(g, 0, 0, w, h, 0, Theme.accent(), 4, 0.35f * alpha);
                // The chamfer is at most 5 px and at most a third of the height; h=9 gives 3.
                int cut = Math.min(5, h / 3);
                Shapes.gradient(g, 0, 0, w, h, cut, 10, (a << 24) | 0x161618, (a << 24) | 0x070708);
                Shapes.outline(g, 0, 0, w, h, cut, 10, Theme.withAlpha(0xFF3C3C43, alpha));
                Draw.glowLine(g, 1, h - 1, w - cut - 2, Theme.accent((int)(200 * alpha)));
            }
            case "Glass" -> { // layered translucency + gloss sweep + light rim
                if (glowOn) Draw.shadow(g, 0, 0, w, h, 4, 0xFF000000, 5, 0.6f * alpha);
                Draw.roundRect(g, 0, 0, w, h, 4, Theme.withAlpha(0x20FFFFFF | ((a / 4) << 24), 1f));
                Draw.roundRect(g, 0, 0, w, h, 4, (Math.round(a * 0.55f) << 24) | 0xA0B10);
                g.method_25296(0, 0, w, h / 2, Theme.withAlpha(0x18FFFFFF, alpha), 0);
                Draw.roundOutline(g, 0, 0, w, h, 4, Theme.withAlpha(0x40FFFFFF, alpha));
            }
            case "Sharp" -> { // flat dark plate + bottom accent line
                g.method_25294(0, 0, w, h, base);
                Draw.glowLine(g, 0, h - 1, w, Theme.accent((int)(200 * alpha)));
            }
            default -> Draw.roundRect(g, 0, 0, w, h, 4, base); // Classic flat round
        }
        // The bar is drawn over every style except Classic.
        if (INSTANCE != null && INSTANCE.accentBar.on() && !style.equals("Classic")) {
            g.method_25296(0, 1, 2, h - 1, (Theme.accentLight() & 0xFFFFFF) | ((int)(255 * alpha) << 24),
                    Theme.accent((int)(160 * alpha)));
        }
        if (INSTANCE != null && INSTANCE.brackets.on()) {
            Draw.brackets(g, -2, -2, w + 4, h + 4, 4, Theme.accent((int)(220 * alpha)));
        }
        // Panels 8 px wide or less get no shimmer.
        if (INSTANCE != null && INSTANCE.shimmer.on() && w > 8) {
            // Periodic light sweep: a soft bright column crossing the panel every few
            // seconds, clipped to it.
            float t = (System.currentTimeMillis() % 4500) / 4500f;
            // The sweep shows only during the first 35% of each 4.5 s cycle, about 1.6 s, and is
            // idle for the rest.
            if (t < 0.35f) {
                float p = t / 0.35f;
                // sx moves from -30 to w+30 as p goes 0 to 1, so the column enters and leaves from
                // outside the panel.
                int sx = Math.round(-30 + (w + 60) * p);
                // The clip region set here keeps the sweep inside w×h and is released after the
                // loop.
                g.method_44379(0, 0, w, h);
                for (int i = 0; i < 14; i++) {
                    // There are 14 one-pixel columns. Alpha peaks at i=7 with 34×alpha and falls
                    // linearly to 0 at i=0, shifted left by h/2.
                    int alphaS = (int)(34 * alpha * (1f - Math.abs(i - 7) / 7f));
                    g.method_25294(sx + i - h / 2, 0, sx + i - h / 2 + 1, h, (alphaS << 24) | 0xFFFFFF);
                }
                g.method_44380();
            }
        }
    }

    /**
     * With no instance, particles count as on and density is 1.
     */
    public static boolean particlesOn() { return INSTANCE == null || INSTANCE.particles.on(); }
    public static float density() { return INSTANCE == null ? 1f : INSTANCE.density.f(); }
}
