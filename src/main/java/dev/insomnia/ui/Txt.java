/*
 * Builds and draws text components, using a custom UI font when the client's custom-font setting
 * is on and a separate icon font for glyphs. Components and measured widths live in two
 * least-recently-used caches of 2048 entries each. Both caches are flushed whenever check sees
 * that the font setting has changed. The drawing helpers skip colors whose alpha is below 4. The
 * scaled and icon helpers wrap their draw in a matrix push and pop so that their translate and
 * scale do not leak.
 */
package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

/**
 * Text drawing through the client's `ui` / `icons` fonts, with component and width caches
 * so per-frame measuring stays cheap.
 */
public final class Txt {
    private Txt() {}

    public static final class_11719 UI = new class_11719.class_11721(class_2960.method_60655("insomnia", "ui"));
    public static final class_11719 ICONS = new class_11719.class_11721(class_2960.method_60655("insomnia", "icons"));

    public static class_327 font() { return class_310.method_1551().field_1772; }

    private static final int CACHE = 2048;
    /**
     * These are access-ordered maps, so every get moves a key to the newest end. Once the size
     * passes 2048, the least recently used entry is evicted.
     */
    private static final LinkedHashMap<String, class_5250> CACHED = new LinkedHashMap<>(CACHE, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, class_5250> e) {
            return size() > CACHE;
        }
    };
    private static final LinkedHashMap<String, Integer> WIDTHS = new LinkedHashMap<>(CACHE, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, Integer> e) {
            return size() > CACHE;
        }
    };
    /**
     * Starts as true, so the first check with the custom font off clears both caches, which are
     * still empty at that point.
     */
    private static boolean cachedCustom = true;

    /**
     * Runs at the start of c and width, so toggling the custom-font setting invalidates both
     * caches before any stale component or width can be returned.
     */
    private static void check() {
        boolean cf = ClientTheme.customFont();
        if (cf != cachedCustom) {
            cachedCustom = cf;
            CACHED.clear();
            WIDTHS.clear();
        }
    }

    public static void clearCache() { CACHED.clear(); WIDTHS.clear(); }

    /**
     * A repeated string returns the same component instance. When the custom font is on, that
     * component's style uses the UI font, and otherwise it keeps the default font.
     */
    public static class_5250 c(String s) {
        check();
        class_5250 hit = CACHED.get(s);
        if (hit != null) return hit;
        class_5250 m = class_2561.method_43470(s);
        if (cachedCustom) m = m.method_27694(st -> st.method_27704(UI));
        CACHED.put(s, m);
        return m;
    }

    /**
     * Icon components are not cached, so a fresh one is built on each call.
     */
    public static class_5250 icon(char cp) {
        return class_2561.method_43470(String.valueOf(cp)).method_27694(st -> st.method_27704(ICONS));
    }

    public static int width(String s) {
        check();
        Integer w = WIDTHS.get(s);
        if (w != null) return w;
        // The width is measured through c(s), so it matches the font that draw uses for the same
        // string.
        int v = font().method_27525(c(s));
        WIDTHS.put(s, v);
        return v;
    }

    public static int height() { return 9; }

    /** Text with the given ARGB color. */
    public static void draw(class_332 g, String s, int x, int y, int color) {
        if ((color >>> 24) < 4) return; // nearly transparent -> skip
        g.method_51439(font(), c(s), x, y, color, false);
    }

    public static void drawShadow(class_332 g, String s, int x, int y, int color) {
        if ((color >>> 24) < 4) return;
        g.method_51439(font(), c(s), x, y, color, true);
    }

    public static void center(class_332 g, String s, int cx, int y, int color) {
        draw(g, s, cx - width(s) / 2, y, color);
    }

    public static void right(class_332 g, String s, int rx, int y, int color) {
        draw(g, s, rx - width(s), y, color);
    }

    /**
     * Translating before scaling keeps x and y in screen units while the text grows or shrinks
     * from that point.
     */
    public static void scaled(class_332 g, String s, float x, float y, float scale, int color, boolean shadow) {
        if ((color >>> 24) < 4) return;
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y);
        g.method_51448().scale(scale, scale);
        g.method_51439(font(), c(s), 0, 0, color, shadow);
        g.method_51448().popMatrix();
    }

    public static void icon(class_332 g, char cp, int x, int y, int color) {
        if ((color >>> 24) < 4) return;
        g.method_51439(font(), icon(cp), x, y, color, false);
    }

    /** Draw an icon glyph centered at (cx, cy). */
    public static void iconCentered(class_332 g, char cp, float cx, float cy, float scale, int color) {
        if ((color >>> 24) < 4) return;
        // The width is measured unscaled, and the -w/2 and -5 offsets are applied after the scale,
        // so they grow or shrink with the glyph.
        int w = font().method_27525(icon(cp));
        g.method_51448().pushMatrix();
        g.method_51448().translate(cx, cy);
        g.method_51448().scale(scale, scale);
        g.method_51439(font(), icon(cp), -w / 2, -5, color, false);
        g.method_51448().popMatrix();
    }

    /** Trim to fit maxW, appending "..." if needed. */
    public static String fit(String s, int maxW) {
        // Each trial prefix is measured through width, so a long string adds one cache entry per
        // prefix. If "..." alone is wider than maxW, the loop stops at once and "..." is returned
        // anyway.
        if (width(s) <= maxW) return s;
        String e = "...";
        int ew = width(e);
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (width(b.toString() + ch) + ew > maxW) break;
            b.append(ch);
        }
        return b + e;
    }
}
