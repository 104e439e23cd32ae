package dev.insomnia.ui;

import dev.insomnia.module.util.ClientTheme;

/**
 * Color system derived from the client accent. Static greys for surfaces; all translucency is done
 * through {@link #withAlpha(int, float)} / {@link #lerp(int, int, float)} so panels can fade and
 * slide with animation without baking alpha into individual colors.
 */
public final class Theme {
    private Theme() {}

    // ---- surfaces ----
    public static final int BG = 0xF00E1013;        // dark, slightly translucent
    public static final int PANEL = 0xF2131519;
    public static final int CARD = 0xFF181B20;         // setting card body
    public static final int CARD_HI = 0xFF1F232A;
    public static final int CARD_OFF = 0xFF15171B;      // disabled card body
    public static final int BORDER = 0xFF262A31;
    public static final int BORDER_HI = 0xFF363B44;
    public static final int FIELD = 0xFF1C1F25;

    // ---- text ----
    public static final int TEXT = 0xFFEDEFF2;
    public static final int MUTED = 0xFF8B919B;
    public static final int DIM = 0xFF5D636D;

    // ---- semantics ----
    public static final int GREEN_BG = 0xFF3B5A1E;
    public static final int GREEN_TEXT = 0xFFA6E35A;
    public static final int OFF_BG = 0xFF23262C;
    public static final int RED = 0xFFE5383B;
    public static final int WARN = 0xFFF2A93B;

    public static int accent() { return ClientTheme.accentColor(); }

    public static int accent(int alpha) {
        // Alpha is clamped to 0..255 (so 300 becomes 255) and replaces the accent's own alpha.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (accent() & 0xFFFFFF);
    }

    public static int accent(float alpha) {
        return withAlpha(accent(), alpha);
    }

    public static int accentDark() {
        // This moves the accent 45% of the way toward opaque black; accentLight moves it 35%
        // toward white.
        return lerp(accent(), 0xFF000000, 0.45f);
    }

    public static int accentLight() {
        return lerp(accent(), 0xFFFFFFFF, 0.35f);
    }

    // ---- corner style: how "rounded" a radius request actually looks ----
    public static int radius(int r) {
        String s = ClientTheme.cornerStyle();
        // Sharp and Chamfered turn any radius of 6 or more into 1 and smaller radii into 0. Soft
        // keeps the request as is, and every other style caps it at 3.
        if (s.equals("Sharp") || s.equals("Chamfered")) return r >= 6 ? 1 : 0;
        if (s.equals("Soft")) return r;
        return Math.min(r, 3); // any other style
    }

    /** HSV color at the given hue in degrees, with saturation, value and alpha. */
    public static int hsv(float hDeg, float s, float v, int alpha) {
        // Negative hues wrap around, so -30 becomes 330 and lands in sector 5.
        float h = ((hDeg % 360) + 360) % 360 / 60f;
        int i = (int) Math.floor(h);
        float f = h - i;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (i) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        // Channels are clamped so s or v outside 0..1 cannot spill into neighbouring bytes.
        return (clamp(alpha) << 24) | (clamp(Math.round(r * 255)) << 16)
                | (clamp(Math.round(g * 255)) << 8) | clamp(Math.round(b * 255));
    }

    /** Multiply the alpha channel of an ARGB color by alpha in [0,1]. */
    public static int withAlpha(int argb, float alpha) {
        // The existing alpha is multiplied, not replaced, and the result is truncated. For
        // example, 0xF2 (242) at 0.5 gives 121.
        int a = (int) (((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Linear interpolate two ARGB colors (full ARGB interpolation). */
    public static int lerp(int c1, int c2, float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Each channel is truncated toward zero: black to white at t=0.5 gives 0x7F per channel.
        int a = (int) (((c1 >>> 24) & 0xFF) + (((c2 >>> 24) & 0xFF) - ((c1 >>> 24) & 0xFF)) * t);
        int r = (int) (((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int) (((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int) ((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
}
