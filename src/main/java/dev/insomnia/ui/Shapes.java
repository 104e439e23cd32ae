package dev.insomnia.ui;

import net.minecraft.class_332;

/**
 * Beveled (chamfered) shape primitives.
 *
 * <p>Corners are selected with a mask so shapes can have <b>mixed</b> corners. Each present
 * corner insets every horizontal scanline near it by {@code size} (two-diagonal bevel).
 */
public final class Shapes {
    private Shapes() {}

    /**
     * These are bit flags and can be OR-ed into a mask. A corner is beveled only if its bit is
     * set.
     */
    public static final int TL = 1, TR = 2, BR = 4, BL = 8;
    public static final int TIERS = TR | BR | BL;        // every corner except top-left

    /** Every corner except top-right. */
    public static final int TIERS_MIRROR = TL | BR | BL;

    /**
     * Top bevel rows step inward from size down to 1, and bottom rows mirror that. With size=3,
     * rows 0..2 inset 3,2,1 and the last three rows inset 1,2,3.
     */
    private static int inset(int row, int h, int size, int mask, boolean left) {
        int tM = left ? TL : TR, bM = left ? BL : BR;
        if ((mask & tM) != 0 && row < size) return size - row;
        if ((mask & bM) != 0 && row >= h - size) return (row - (h - size)) + 1;
        return 0;
    }

    /** Fill a beveled rectangle with a flat color. */
    public static void fill(class_332 g, int x, int y, int w, int h, int size, int mask, int color) {
        // A fully transparent color draws nothing, so the call returns early.
        if (w <= 0 || h <= 0 || (color >>> 24) == 0) return;
        // Size is capped at half the shorter side so the top and bottom bevels never overlap. For
        // example, w=10, h=6, size=8 gives size=3.
        size = Math.min(size, Math.min(w, h) / 2);
        // safe full-width middle bands
        // Rows are drawn one at a time only beside beveled corners. inset() still returns 0 for an
        // unset corner on the same edge.
        int midTop = (mask & (TL | TR)) != 0 ? size : 0;
        int midBot = (mask & (BL | BR)) != 0 ? size : 0;
        // This check skips the middle band when the bevels take up the whole height.
        if (h - midTop - midBot > 0) g.method_25294(x, y + midTop, x + w, y + h - midBot, color);
        for (int r = 0; r < midTop; r++) {
            int l = inset(r, h, size, mask, true), rr = inset(r, h, size, mask, false);
            g.method_25294(x + l, y + r, x + w - rr, y + r + 1, color);
        }
        for (int r = h - midBot; r < h; r++) {
            int l = inset(r, h, size, mask, true), rr = inset(r, h, size, mask, false);
            g.method_25294(x + l, y + r, x + w - rr, y + r + 1, color);
        }
    }

    /** Vertical gradient beveled rectangle. */
    public static void gradient(class_332 g, int x, int y, int w, int h, int size, int mask, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        size = Math.min(size, Math.min(w, h) / 2);
        for (int r = 0; r < h; r++) {
            int l = inset(r, h, size, mask, true), rr = inset(r, h, size, mask, false);
            // Math.max avoids dividing by zero when h=1. The last row gets exactly the bottom
            // color.
            int c = Theme.lerp(top, bottom, (float) r / Math.max(1, h - 1));
            g.method_25294(x + l, y + r, x + w - rr, y + r + 1, c);
        }
    }

    /** Horizontal gradient beveled rectangle. */
    public static void hGradient(class_332 g, int x, int y, int w, int h, int size, int mask, int left, int right) {
        if (w <= 0 || h <= 0) return;
        size = Math.min(size, Math.min(w, h) / 2);
        // A full-width row is split into at most 40 color segments. Rows shortened by a bevel get
        // proportionally fewer: with w=200 and span=194, 40*194/200 gives 38.
        int steps = Math.max(1, Math.min(w, 40));
        for (int r = 0; r < h; r++) {
            int l = inset(r, h, size, mask, true), rr = inset(r, h, size, mask, false);
            int x0 = x + l, x1 = x + w - rr;
            int span = x1 - x0;
            if (span <= 0) continue;
            int seg = Math.max(1, steps * span / w);
            for (int s = 0; s < seg; s++) {
                int a = x0 + (span * s) / seg, b = x0 + (span * (s + 1)) / seg;
                // t is taken at each segment's centre relative to the full width, so beveled rows
                // blend in line with the rows below them.
                float t = ((a + b) / 2f - x) / w;
                g.method_25294(a, y + r, b, y + r + 1, Theme.lerp(left, right, t));
            }
        }
    }

    /** Crisp 1px outline with bevels applied to exactly the corners set in {@code mask}. */
    public static void outline(class_332 g, int x, int y, int w, int h, int size, int mask, int color) {
        // An outline needs at least 2px in each direction.
        if (w <= 1 || h <= 1) return;
        size = Math.min(size, Math.min(w, h) / 2);
        int tl = (mask & TL) != 0 ? size : 0, tr = (mask & TR) != 0 ? size : 0;
        int br = (mask & BR) != 0 ? size : 0, bl = (mask & BL) != 0 ? size : 0;
        // Straight edges stop size pixels short of each beveled corner, and the diagonal loop
        // below fills that gap.
        g.method_25294(x + tl, y, x + w - tr, y + 1, color);        // top
        g.method_25294(x + bl, y + h - 1, x + w - br, y + h, color); // bottom
        g.method_25294(x, y + tl, x + 1, y + h - bl, color);         // left
        g.method_25294(x + w - 1, y + tr, x + w, y + h - br, color); // right
        for (int i = 0; i < size; i++) {
            if (tl > 0) g.method_25294(x + tl - i - 1, y + i, x + tl - i, y + i + 1, color);           // TL diag
            if (tr > 0) g.method_25294(x + w - tr + i, y + i, x + w - tr + i + 1, y + i + 1, color);  // TR diag
            if (bl > 0) g.method_25294(x + i, y + h - bl + i, x + i + 1, y + h - bl + i + 1, color);  // BL diag
            if (br > 0) g.method_25294(x + w - 1 - i, y + h - br + i, x + w - i, y + h - br + i + 1, color); // BR diag
        }
    }

    /**
     * The panel body: a beveled glass gradient with an optional header bar, a faint accent
     * shard in the bottom-right corner and a beveled border.
     */
    public static void tierPanel(class_332 g, int x, int y, int w, int h, int header, int mask, float a) {
        final int cut = 8;
        // Vertical glass body gradient.
        gradient(g, x, y, w, h, cut, mask,
                Theme.withAlpha(0xF8121214, a), Theme.withAlpha(0xFA060607, a));
        // Section header bar + separator line.
        if (header > 0) {
            // Only the top corners of the mask are passed, so the header's bottom edge stays
            // square where it meets the separator.
            fill(g, x, y, w, header, cut, mask & (TL | TR), Theme.withAlpha(0xFF1B1B1E, a));
            g.method_25294(x + 1, y + header, x + w - 1, y + header + 1, Theme.withAlpha(0xFF3A3A40, a));
        }
        // Accent shard in the bottom-right corner: small concentric bevels.
        for (int i = 0; i < 5; i++) {
            // Shard widths are 24, 38, 52, 66 and 80. Each is half as tall as it is wide and
            // anchored to the bottom-right corner, and it is beveled only if the mask has BR.
            int s = 24 + i * 14;
            fill(g, x + w - s, y + h - s / 2, s, s / 2, Math.min(cut, s / 4), mask & BR,
                    Theme.accent((int) (5 * a)));
        }
        // Border.
        outline(g, x, y, w, h, cut, mask, Theme.withAlpha(0xFF3C3C43, a));
    }

    /** Tiny accent tag with upper-case text. Returns its width. */
    public static int tag(class_332 g, String text, int x, int y, float a) {
        String s = text.toUpperCase();
        int w = Txt.width(s) + 10;
        Draw.roundRect(g, x, y, w, 12, 3, Theme.withAlpha(Theme.lerp(Theme.accent(), 0xFF000000, 0.7f), a));
        Draw.roundOutline(g, x, y, w, 12, 3, Theme.accent((int) (230 * a)));
        Txt.draw(g, s, x + 5, y + 2, Theme.withAlpha(0xFFFFFFFF, a));
        return w;
    }

    /** The primary chamfered button (left → right accent gradient). */
    public static void button(class_332 g, int x, int y, int w, int h, float hover, float a) {
        int left = Theme.lerp(0xFF5A0E10, Theme.accentDark(), hover * 0.5f);
        int right = Theme.lerp(Theme.accent(), Theme.accentLight(), hover);
        hGradient(g, x, y, w, h, 3, TR | BL, Theme.withAlpha(left, a), Theme.withAlpha(right, a));
        // The highlight stops 3px short of the right edge to stay clear of the size-3 top-right
        // bevel.
        g.method_25294(x + 1, y, x + w - 3, y + 1, Theme.withAlpha(0x40FFFFFF, a));
    }
}
